/*
 * Writes lists of operation names to Firebase Realtime Database under the Operations node, using
 * one shared database instance.
 */
package tk.lanvavo.log4asfull.data;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class FireBaseData {


    private static final String KEY_OP_REF = "Operations";

    /**
     * Runs at class load, while the field is still null, so getDataBase fetches the instance
     * exactly once.
     */
    private static FirebaseDatabase firebaseDatabase = getDataBase();

    private static FirebaseDatabase getDataBase() {
        if(firebaseDatabase==null){
            firebaseDatabase = FirebaseDatabase.getInstance();
        }
        return firebaseDatabase;
    }

    /**
     * Returns at once on an empty array; a null array or null element throws. push() makes a child
     * with a generated key, so repeated calls add entries instead of overwriting.
     */
    public static void addOperations(String[] operations) {
        if (operations.length< 1) return;
        ArrayList<String> list = new ArrayList<>(operations.length);
        for (String op : operations) {
            list.add(op.trim());
        }
        firebaseDatabase.getReference(KEY_OP_REF).push().setValue(list);
    }


}
