/*
 * Shows the stored speciality names sorted in a ListView and lets the user add, rename or delete
 * them. Tapping a row opens an Update/Delete menu, and the add button opens the same text dialog
 * with index -1. Each change edits the in-memory list, writes it back through PreferenceHelper,
 * then resorts and redraws.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.PreferenceHelper;

public class SpecialityListActivity extends BaseActivity {

    @BindView(R.id.opactivty_listView) ListView mListView;
    private List<String> specialityList;
    private ArrayAdapter<String> mAdapter;
    private String m_Text;
    private PreferenceHelper preferenceHelper;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = new PreferenceHelper(getApplicationContext());
        String[] speciList = preferenceHelper.getSpecialityList();
        // The names are copied into an ArrayList because the list returned by Arrays.asList is
        // fixed-size, and the add and remove calls below would fail on it.
        specialityList = new ArrayList<>(Arrays.asList(speciList));
        // The adapter wraps this same list, so list positions equal row positions; the menu and
        // dialogs rely on that to find the tapped name.
        Collections.sort(specialityList);
        mAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, specialityList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener((parent, view, position, id) ->fileOptMenu(position));
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    private void saveSpecialityList(String message){
        // The list is stored before it is sorted, so the saved order is edit order with new names
        // last, while the screen shows it sorted. For example, [A, C] plus B is stored as [A, C,
        // B] and shown as [A, B, C].
        String[] needsPrefString = new String[specialityList.size()];
        specialityList.toArray(needsPrefString);
        preferenceHelper.storeSpecialityList(needsPrefString);
        Collections.sort(specialityList);
        mAdapter.notifyDataSetChanged();
        showToast(message);
    }

    public void fileOptMenu(final int index){

        // which matches menuItems order: 0 is Update, 1 is Delete.
        DialogInterface.OnClickListener opMenuListener = (dialog, which) -> {
            switch (which){
                case 0: //update
                    updateSpeciality(index);
                    break;
                case 1: //delete
                    deleteAction(index);
                    break;
                default:
                    break;
            }

        };
        String[] menuItems = new String[]{"Update", "Delete"};
        new AlertDialog.Builder(this)
                .setTitle("Options")
                .setItems(menuItems, opMenuListener)
                .show();
    }

    private void updateSpeciality(int index){
        showDialog(index, true);
    }

    private void addNewSpeciality(){
        showDialog(-1, false);
    }

    /**
     * An index of -1 means a new name, so no existing name is read.
     */
    private void showDialog(int index, boolean isUpdate){
        String updateName = "";
        if(index >= 0){
            updateName = specialityList.get(index);
        }
        final String finalUpdateName = updateName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(isUpdate){
            builder.setTitle("Update speciality for " + updateName);
        } else {
            builder.setTitle("Add new speciality");

        }

        // Set up the input
        final EditText input = new EditText(SpecialityListActivity.this);
        // Plain text input
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", (dialog, which) -> {
            m_Text = input.getText().toString().trim();
            if(isUpdate){
                // An unchanged name saves nothing and shows no toast. A renamed entry is removed
                // and the new text appended, and saveSpecialityList then resorts the list.
                if(!finalUpdateName.equals(m_Text)){
                    specialityList.remove(index);
                    specialityList.add(m_Text);
                    saveSpecialityList("speciality update successfully");
                }

            } else {
                // The trimmed text is added as is, with no check for an empty or duplicate name.
                specialityList.add(m_Text);
                saveSpecialityList("Add new speciality successfully");
            }

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void deleteAction(int index){
        // Removes by the tapped row position, which is valid because the list is kept sorted to
        // match the rows.
        specialityList.remove(index);
        saveSpecialityList("speciality delete successfully");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_op_list;
    }

    @OnClick({R.id.fab_add})
    public void onAddClick(View view) {
        addNewSpeciality();
    }
}
