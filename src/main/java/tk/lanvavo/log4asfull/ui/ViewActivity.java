/*
 * Lists stored records in a list with sticky headers grouped by operation date, and lets the user
 * see, update, duplicate, delete or email each one. Each onResume starts a LoadDataTask. It clears
 * the shared static lists on the UI thread, fills them in the background from either every record
 * or a search built from the launching intent's extras, and then publishes them to the adapter.
 * ListAdapter reads those static ArrayLists by row position, so each of them must get one entry
 * per shown record, in the same order. Tapping a row opens an option dialog whose choices start
 * CreateActivity, show a dialog, or delete the record and reload.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.ui.fragment.DetailFragment;
import tk.lanvavo.log4asfull.ui.fragment.SendByReportFragment;
import tk.lanvavo.log4asfull.util.RecordComparator;
import tk.lanvavo.log4asfull.util.SendRecordTask;
import tk.lanvavo.log4asfull.util.UiUtils;
import tk.lanvavo.log4asfull.widget.SnackBarFactory;

public class ViewActivity extends BaseActivity implements SendByReportFragment.OnEmailListener {
	@BindView(R.id.main_content) CoordinatorLayout rootView;

	/**
	 * Fragment tags for the detail and send-by-report dialogs shown through the support
	 * FragmentManager.
	 */
	private static final String DETAIL_DIALOG = "detail-dialog";
	private static final String SEND_BY_REPORT_DIALOG = "send-by-report-dialog";
    /**
     * Shown in the ASA column for any ASA value longer than one character.
     */
    private static final String DONATION = "D";
	private static final String TAG = "ViewActivity";
	/**
	 * Per-row text that seeAction passes through Html.fromHtml for the detail dialog.
	 */
	protected static ArrayList<String> listRecord = new ArrayList<>();
	/**
	 * Row count source for the adapter. It is filled from listASA only in onPostExecute, so it
	 * stays empty, and the list shows no rows, while the background load is growing the other
	 * lists.
	 */
	protected static ArrayList<String> listASAForAdaptor = new ArrayList<>();
	protected static ArrayList<String> listASA = new ArrayList<>();
	protected static ArrayList<String> listSpeciality = new ArrayList<>();
	protected static ArrayList<String> listOperation = new ArrayList<>();
	protected static ArrayList<String> listDate = new ArrayList<>();
	/**
	 * Distinct hospital names gathered by loadData only; they are stored in preferences after a
	 * load.
	 */
	protected static HashSet<String> listHospital = new HashSet<>();
	/**
	 * Record ids at the same positions as the shown rows, used to turn a tapped position into a
	 * record id.
	 */
	protected static ArrayList<Integer> list_id = new ArrayList<>(); // for data ID
	private StickyListHeadersListView RecordListView;
	private ListAdapter myAdapter;
	/**
	 * True when the activity was started with any extras, which selects searchDate over loadData.
	 */
	private boolean searchFlag;
	/**
	 * Set to null before every load so that loadData and searchDate query the database again.
	 */
	private List<Record> recordList;
	private ProgressDialog LoadingDialog;
	/**
	 * Static so the id chosen in sendAsReport is still there when onEmailReady is called back.
	 */
	private static int selectedRecordId;
	private PreferenceHelper mPreferenceHelper;

	@Override
	boolean displayHomeAsUpEnabled() {
		return true;
	}

	@Override
	int getLayoutRes() {
		return R.layout.view_activity;
	}

    /**
     * Only shows a snackbar; the list itself is reloaded by onResume, which runs after this when
     * the screen returns to the foreground.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // START_FOR_NEW_RECORD is used for create and duplicate, START_FOR_UPDATE_RECORD for
        // update; START_FOR_RESULT_ERROR is the error code these screens compare against.
        switch (requestCode) {
            case EnumData.START_FOR_NEW_RECORD:
                if (resultCode == RESULT_OK) {
                    SnackBarFactory.makeInfoSnackBar(rootView, R.string.save_successfully).show();
                }
                if (resultCode == EnumData.START_FOR_RESULT_ERROR) {
                    SnackBarFactory.makeAlertSnackBar(rootView, R.string.save_error).show();
                }
                break;
            case EnumData.START_FOR_UPDATE_RECORD:
                if (resultCode == RESULT_OK) {
                    SnackBarFactory.makeInfoSnackBar(rootView, R.string.update_successfully).show();
                }
                if (resultCode == EnumData.START_FOR_RESULT_ERROR) {
                    SnackBarFactory.makeAlertSnackBar(rootView, R.string.update_error).show();
                }
                break;
		    default:
			    // other request codes are ignored
        }
    }

	@OnClick(R.id.fab_add) public void onAddClick(View v) {
		goCreate();
	}

	/**
	 * Binds rows purely by position from the static lists. Rows whose date text is equal get the
	 * same header id, so consecutive records on one date share one header.
	 */
	private static class ListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count comes from listASAForAdaptor, while the text comes from listSpeciality
			// and listOperation; every record adds one entry to each, "" to listASA for no ASA.
			return listASAForAdaptor.size();
		}

		@Override
		public Object getItem(int position) {
			return listASAForAdaptor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A view is inflated only when there is none to recycle; the holder kept in the tag
			// saves repeating findViewById on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview, null);
				mHolder = new ViewHolder();
				mHolder.asaTextView = convertView.findViewById(R.id.textView_asa);
				mHolder.specialityTextView = convertView.findViewById(R.id.textView_speciality);
				mHolder.operationTextView = convertView.findViewById(R.id.textView_operation);
				convertView.setTag(mHolder);
			} else
				mHolder = (ViewHolder) convertView.getTag();
			mHolder.asaTextView.setText(listASAForAdaptor.get(position));
			mHolder.specialityTextView.setText(listSpeciality.get(position));
			mHolder.operationTextView.setText(listOperation.get(position));
			// The slide animation runs on every bind, including recycled views while scrolling.
			Animation animation= AnimationUtils.loadAnimation(context, R.anim.slide_top_to_bottom);
			convertView.startAnimation(animation);

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			return listDate.get(position).hashCode();
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				// Passing the parent with attachToRoot false keeps the layout parameters from the
				// header XML without adding the view to the parent.
				convertView = mInflater.inflate(R.layout.headerview, parent, false);
				holder.text = convertView.findViewById(R.id.headerview);
				convertView.setTag(holder);
			} else
				holder = (HeaderViewHolder) convertView.getTag();
			holder.text.setText(listDate.get(position));

			return convertView;
		}

		static class HeaderViewHolder {
			TextView text;
		}

		static class ViewHolder {
			TextView asaTextView;
			TextView specialityTextView;
			TextView operationTextView;
		}
	}

	/**
	 * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread;
	 * only doInBackground appends to the static lists.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private LoadDataTask() {
		}

		@Override
		protected void onPreExecute() {
			// The adapter is invalidated and the list hidden before the lists it reads are cleared
			// below.
			ViewActivity.this.myAdapter.notifyDataSetInvalidated();
			ViewActivity.this.RecordListView.setVisibility(View.GONE);
			// Indeterminate and not cancelable; it is dismissed in onPostExecute or in onPause,
			// whichever comes first.
			ViewActivity.this.LoadingDialog =
					ProgressDialog.show(ViewActivity.this, null, "loading records...",
							true, false);

			listRecord.clear();
			listASAForAdaptor.clear();
			listASA.clear();
			listSpeciality.clear();
			listOperation.clear();
			listDate.clear();
			listHospital.clear();
			list_id.clear();

			ViewActivity.this.recordList = null;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (ViewActivity.this.searchFlag) // search from main menu
				ViewActivity.this.searchDate();
            else // show all
				ViewActivity.this.loadData();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Publishing the filled ASA list sets the row count. For example, 12 loaded records
			// give 12 rows and the title "12 Records".
			listASAForAdaptor.clear();
			listASAForAdaptor.addAll(listASA);
			ViewActivity.this.myAdapter.notifyDataSetChanged();
			ViewActivity.this.RecordListView.setVisibility(View.VISIBLE);
			ViewActivity.this.RecordListView.invalidateViews();
			if ((ViewActivity.this.LoadingDialog != null) &&
				    (ViewActivity.this.LoadingDialog.isShowing()))
				ViewActivity.this.LoadingDialog.dismiss();
			if (!ViewActivity.this.searchFlag)
				ViewActivity.this.setTitle(listASAForAdaptor.size() + " Records");
			else
				ViewActivity.this.setTitle(listASAForAdaptor.size() + " Records Found");
			// Only loadData fills listHospital, so a search never replaces the stored hospital
			// list; the array order follows the HashSet iteration order.
			if (listHospital.size() > 0) {
				String[] temp = new String[listHospital.size()];
				int i = 0;
				for (String s : listHospital)
					temp[i++] = s;
				mPreferenceHelper.storeHospitalList(temp);
			}
		}
	}

	/**
	 * The which index matches the order of stringArray, so reordering the labels needs the switch
	 * changed too. Only "See detail" uses position, to pick the row's text from listRecord.
	 */
	public void fileOptMenu(final int id, final int position) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					ViewActivity.this.seeAction(id, position);
					break;
                case 1:
	                ViewActivity.this.viewAction(id);
	                break;
				case 2:
					ViewActivity.this.C2CAction(id);
					break;
				case 3:
					ViewActivity.this.DeleteAction(id);
					break;
				case 4:
					ViewActivity.this.sendAsReport(id);
				}
			}
		};
		String[] stringArray = { "See detail", "Update record", "Duplicate record",
			"Delete record", "Send as a report"};
		new AlertDialog.Builder(this).setTitle("View option")
			.setItems(stringArray, listener).show();
	}

	private void C2CAction(int selected_id) {
		Bundle bundle = new Bundle();
		bundle.putInt("record", selected_id);
		// The c2c flag makes CreateActivity treat the record as a copy. It reuses request code
		// START_FOR_NEW_RECORD, so the result is reported as a save.
		bundle.putBoolean("c2c", true);
		Intent intent = new Intent(ViewActivity.this, CreateActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, EnumData.START_FOR_NEW_RECORD);
	}

    /**
     * The record is removed only after the user confirms with OK; Cancel just closes the dialog.
     */
    private void DeleteAction(final int id) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_delete)
			.setTitle("Delete").setMessage("Are you sure you want to delete this record")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteData(id);
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * The success flag returned by removeID selects the snackbar. Calling onResume afterwards
	 * starts a fresh LoadDataTask so the removed row disappears.
	 */
	private void deleteData(int id) {
		RecordDBAdaptor dbHelper = new RecordDBAdaptor(this);
		dbHelper.open();
		if (dbHelper.removeID(id))
			SnackBarFactory.makeInfoSnackBar(rootView, R.string.delete_successfully).show();
	    else
		    SnackBarFactory.makeAlertSnackBar(rootView, R.string.delete_error).show();
		dbHelper.close();
		onResume();
	}

	private void goCreate() {
		startActivityForResult(new Intent(this, CreateActivity.class), EnumData.START_FOR_NEW_RECORD);
	}

	private void goSearch() {
		startActivity(new Intent(this, SearchActivity.class));
	}

	/**
	 * The list stays hidden until the first LoadDataTask finishes; a row click maps its position
	 * to the record id through list_id.
	 */
	private void iniUI() {
		RecordListView = findViewById(R.id.view_listview);
		RecordListView.setDivider(new ColorDrawable(0xFF000000));
		RecordListView.setDividerHeight(1);
		RecordListView.setVisibility(View.GONE);
		myAdapter = new ListAdapter(this);
		RecordListView.setAdapter(myAdapter);
		RecordListView.setClickable(true);
		RecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				int id = list_id.get(position);
				fileOptMenu(id, position);
			}
		});
	}

	/**
	 * Runs on the worker thread. For example, records sorted A, B, C are added as rows C, B, A.
	 */
	private void loadData() {
		if (recordList == null ) {
			RecordDBAdaptor adaptor = new RecordDBAdaptor(this);
			adaptor.open();
			recordList = adaptor.findAll();
			adaptor.close();
		}
		if (recordList ==null || recordList.isEmpty())
			return;
		// Sorted, then walked from the last element to the first, so rows appear in the reverse of
		// RecordComparator's order.
		Collections.sort(recordList, new RecordComparator());
		if (recordList == null)
			return;
		for (int i = recordList.size() - 1; i > -1; i--) {
			Record mRecord = recordList.get(i);
			list_id.add(mRecord.rid);
			listRecord.add(mRecord + mRecord.toAString());
			// ASA mapping: "3" is shown as "3", any longer value as DONATION, and null as an empty
			// cell.
			if (mRecord.asa_ != null) {
				if (mRecord.asa_.length() == 1)
					listASA.add("" + mRecord.asa_.charAt(0));
				else
					listASA.add(DONATION);
			} else
				listASA.add("");
			listSpeciality.add(mRecord.speciality_ + "(" + mRecord.supervision_ + ")");
			listOperation.add(mRecord.Operation_ + "(" + mRecord.age_ + ")");
			// A date of two characters or fewer, or null, gives the header "NA", so all such
			// records fall under one header.
			if (mRecord.Op_date != null && mRecord.Op_date.length() > 2)
				listDate.add(UiUtils.UKDate(UiUtils.getDateString(mRecord.Op_date)));
			else
				listDate.add("NA");
			listHospital.add(mRecord.hospital);
		}
	}

	/**
	 * Runs on the worker thread and needs non-null extras, which onCreate guarantees by setting
	 * searchFlag. A date range is used only when both sdate and edate are present, and a type
	 * search only when both type and value are. When neither pair is present, recordList stays
	 * null and no rows are added.
	 */
	private void searchDate() {
		Bundle extras = getIntent().getExtras();

		boolean dateFlag = false;
		String startDate = null;
		String endDate = null;
		if ((extras.containsKey("sdate")) && (extras.containsKey("edate"))) {
			dateFlag = true;
			startDate = extras.get("sdate").toString();
			endDate = extras.get("edate").toString();
		}

		boolean searchFlag = false;
		String searchType = null;
		String searchValue = null;
		if ((extras.containsKey("type")) && (extras.containsKey("value"))) {
			searchFlag = true;
			searchType = extras.getString("type");
			searchValue = extras.getString("value");
		}
		if (recordList == null) {
			RecordDBAdaptor adaptor = new RecordDBAdaptor(this);
			adaptor.open();

			if ((searchFlag) && (dateFlag))
				recordList = adaptor.findRecord(searchType, searchValue, startDate,
				    endDate);
            else {
                if (dateFlag)
                    recordList = adaptor.findRecordByDate(startDate, endDate);
                if (searchFlag)
                    recordList = adaptor.findRecord(searchType, searchValue);
            }
			adaptor.close();
		}
		// The type is matched ignoring case, but hospital and comment values are then filtered
		// again in memory with a case-sensitive contains on searchValue.
		boolean hospitalSearch =
			(searchFlag) && (searchType.equalsIgnoreCase("Hospital"));
		boolean commentSearch = (searchFlag) && (searchType.equalsIgnoreCase("Comment"));
		if (recordList == null)
			return;
		if (recordList.isEmpty())
			return;
		Collections.sort(recordList, new RecordComparator());
		// Same reverse walk and row building as loadData, except that a hospital or comment search
		// skips records whose field is null or does not contain the value.
		for (int i = recordList.size() - 1; i > -1; i--) {
			Record mRecord = recordList.get(i);
			if (hospitalSearch) {
				if ((mRecord.hospital != null) && (mRecord.hospital.contains(searchValue))) {
					list_id.add(mRecord.rid);
					listRecord.add(mRecord + mRecord.toAString());
					if (mRecord.asa_ != null) {
						if (mRecord.asa_.length() == 1)
							listASA.add("" + mRecord.asa_.charAt(0));
						else
							listASA.add(DONATION);
					} else
						listASA.add("");
					listSpeciality
					    .add(mRecord.speciality_ + "(" + mRecord.supervision_ + ")");
					listOperation.add(mRecord.Operation_ + "(" + mRecord.age_ + ")");
					if ((mRecord.Op_date != null) && (mRecord.Op_date.length() > 2))
						listDate.add(UiUtils.UKDate(UiUtils.getDateString(mRecord.Op_date)));
					else
						listDate.add("NA");
				}
			}
			else if (commentSearch) {
				if ((mRecord.comment != null) && (mRecord.comment.contains(searchValue))) {
					list_id.add(mRecord.rid);
					listRecord.add(mRecord + mRecord.toAString());
					if (mRecord.asa_ != null) {
						if (mRecord.asa_.length() == 1)
							listASA.add("" + mRecord.asa_.charAt(0));
						else
							listASA.add(DONATION);
					} else
						listASA.add("");
					listSpeciality
					    .add(mRecord.speciality_ + "(" + mRecord.supervision_ + ")");
					listOperation.add(mRecord.Operation_ + "(" + mRecord.age_ + ")");
					if ((mRecord.Op_date != null) && (mRecord.Op_date.length() > 2))
						listDate.add(UiUtils.UKDate(UiUtils.getDateString(mRecord.Op_date)));
					else
						listDate.add("NA");
				}
			} else {
				list_id.add(mRecord.rid);
				listRecord.add(mRecord + mRecord.toAString());
				if (mRecord.asa_ != null) {
					if (mRecord.asa_.length() == 1)
						listASA.add("" + mRecord.asa_.charAt(0));
					else
						listASA.add(DONATION);
				} else
					listASA.add("");
				listSpeciality.add(mRecord.speciality_ + "(" + mRecord.supervision_ + ")");
				listOperation.add(mRecord.Operation_ + "(" + mRecord.age_ + ")");
				if ((mRecord.Op_date != null) && (mRecord.Op_date.length() > 2))
					listDate.add(UiUtils.UKDate(UiUtils.getDateString(mRecord.Op_date)));
				else
					listDate.add("NA");
			}
		}
	}

	/**
	 * The position indexes listRecord, which lines up with list_id because both get one entry per
	 * row.
	 */
	private void seeAction(final int id, int position) {
		DetailFragment fragment = DetailFragment.newInstance(id,
                Html.fromHtml(listRecord.get(position)));
		FragmentManager fm = getSupportFragmentManager();
		fragment.show(fm, DETAIL_DIALOG);
	}

	/**
	 * The id is kept for onEmailReady, which runs after the dialog supplies an address.
	 */
	private void sendAsReport(int id) {
		FragmentManager fm = getSupportFragmentManager();
		SendByReportFragment fragment = new SendByReportFragment();
		fragment.show(fm, SEND_BY_REPORT_DIALOG);
		selectedRecordId = id;
	}

    private void viewAction(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("record", id);
		Intent intent = new Intent(this, CreateActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, EnumData.START_FOR_UPDATE_RECORD);
	}

    /**
     * Wraps the single selected id in a list and hands it with the address to SendRecordTask.
     */
    @Override
    public void onEmailReady(String emailAddr) {
        Log.d(TAG, "To send: " + emailAddr);
        ArrayList<Integer> id = new ArrayList<>();
        id.add(selectedRecordId);
        new SendRecordTask(this, id, emailAddr).execute();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferenceHelper = new PreferenceHelper(this);
		iniUI();
		// Any extras at all put the screen in search mode.
		searchFlag = getIntent().getExtras() != null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search)
			goSearch();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog is dismissed so it does not outlive the window. Setting the field to null makes
	 * the null check in onPostExecute skip it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ((LoadingDialog != null) && (LoadingDialog.isShowing()))
			LoadingDialog.dismiss();
		LoadingDialog = null;
	}

	/**
	 * Reloads every time the screen becomes visible, including on return from CreateActivity and
	 * SearchActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new LoadDataTask().execute();
	}

}
