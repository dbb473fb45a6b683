/*
 * Carries a view's saved state together with the saved state of an inner list through a Parcel, so
 * both are restored together. writeToParcel writes the base state first and the list state second;
 * the package-private Parcel constructor reads them back in that same order, and CREATOR sends
 * each incoming parcel to it.
 */
package se.emilsjolander.stickylistheaders;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedStickyHeaderState extends View.BaseSavedState {

    private final Parcelable mListState;

    public SavedStickyHeaderState(Parcelable superState, Parcelable listState) {
        super(superState);
        this.mListState = listState;
    }

    public final Parcelable getListState() {
        return mListState;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(mListState, flags);
    }

    @TargetApi(13)
    private static final class CompatCreator implements Creator, ClassLoaderCreator {
        CompatCreator() {
        }

        @Override
        public final SavedStickyHeaderState createFromParcel(Parcel in, ClassLoader loader) {
            return new SavedStickyHeaderState(in, loader);
        }

        @Override
        public final SavedStickyHeaderState[] newArray(int size) {
            return new SavedStickyHeaderState[size];
        }

        @Override
        public final SavedStickyHeaderState createFromParcel(Parcel in) {
            return new SavedStickyHeaderState(in, null);
        }
    }

    public static final Creator<SavedStickyHeaderState> CREATOR = new CompatCreator();

    SavedStickyHeaderState(Parcel in, ClassLoader loader) {
        super(in);
        // Must come after super(in), which consumes the base state, because writeToParcel put the
        // list state second.
        this.mListState = in.readParcelable(loader);
    }
}
