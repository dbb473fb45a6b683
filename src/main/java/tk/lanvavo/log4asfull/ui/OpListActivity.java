/*
 * Shows operation names from OperationData in a sorted list and lets the user add, rename or
 * delete them. opList backs the adapter, so each change to it is followed by notifyDataSetChanged,
 * and changes reach opList only after OperationData reports success. Tapping a row stores its
 * position in m_selected and opens an Update/Delete menu. Update reuses the text dialog in rename
 * mode, which later writes the new name at m_selected and re-sorts.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.OperationData;

public class OpListActivity extends BaseActivity {

    /**
     * Loaded once in onCreate; only its values are used, to fill opList.
     */
    private HashMap<Integer, String> Op_map;
    private List<String> opList;
    private ArrayAdapter<String> mAdapter;
    private OperationData opData;
    private String m_Text;
    /**
     * Position of the last tapped row; the rename dialog overwrites that entry in opList when OK
     * is pressed.
     */
    private int m_selected;

    @BindView(R.id.opactivty_listView)
    ListView mListView;

    private void addNewOP() {
        showDialog(null, false);
    }

    private void deleteAction(String opname) {
        // The row is removed by value only after the store confirms the deletion, keeping the list
        // in step with stored data.
        if (opData.removeOP(opname)) {
            opList.remove(opname);
            mAdapter.notifyDataSetChanged();
            showToast("Delete operation successfully");
        } else {
            showToast("Delete operation failure");
        }
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    public void fileOptMenu(final int position) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            // 'which' is the index into options: 0 is Update, 1 is Delete.
            switch (which){
                case 0:
                    updateOP(opList.get(position));
                    break;
                case 1:
                    deleteAction(opList.get(position));
                    break;
            }
        };
        String[] options = {"Update", "Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options")
                .setItems(options, dialogClickListener)
                .show();
    }

    @Override
    int getLayoutRes() {
        return R.layout.activity_op_list;
    }

    @OnClick(R.id.fab_add)
    public void onAddClick(View v) {
        addNewOP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opData = new OperationData(this);
        Op_map = opData.getOperations();
        // Copied into an ArrayList so it can be sorted and edited apart from the map.
        opList = new ArrayList<>(Op_map.values());
        Collections.sort(opList);
        mAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, opList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            fileOptMenu(position);
            // Set right after the menu is shown, but before the user can pick an option, because
            // the dialog returns its choice later.
            m_selected = position;
        });
    }

    private void showDialog(String name, boolean updateOP) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (updateOP) {
            builder.setTitle("Update operation:" + name);
        } else {
            builder.setTitle("Add new operation");
        }
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("OK", (dialog, which) -> {
            m_Text = input.getText().toString();
            if (updateOP) {
                // An unchanged name does nothing and shows no message.
                if(!name.equals(m_Text)) {
                    if (opData.updateOP(name, m_Text)) {
                        // Replacing at m_selected relies on opList keeping the same sorted order
                        // it had when the row was tapped.
                        opList.set(m_selected, m_Text);
                        sortAndUpdateList();
                        showToast("Operation name update successfully");
                    } else {
                        showToast("Operation name update failure");
                    }
                }
            } else {
                // The typed text is passed as is, even when empty; addOP's result decides whether
                // the list changes.
                if (opData.addOP(m_Text)) {
                    opList.add(m_Text);
                    sortAndUpdateList();
                    showToast("Add new operation successfully");
                } else {
                    showToast("Add new operation failure");
                }
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void showToast(String msg) {
        Toast.makeText(OpListActivity.this, msg,
                Toast.LENGTH_SHORT).show();
    }

    private void sortAndUpdateList() {
        Collections.sort(opList);
        mAdapter.notifyDataSetChanged();
    }

    private void updateOP(String opname) {
        showDialog(opname, true);
    }
}
