package ds.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class OMapView$SavedState extends View.BaseSavedState {
    int zoom;
    double longitude;
    double latitude;

    /**
     * Reads longitude, latitude, then zoom after the super state. This order must match
     * writeToParcel.
     */
    private OMapView$SavedState(Parcel in) {
              super(in);
              longitude = in.readDouble();
              latitude = in.readDouble();
              zoom = in.readInt();
    }

    OMapView$SavedState(Parcel in, byte b) {
              this(in);
    }

    OMapView$SavedState(Parcelable superState) {
              super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          super.writeToParcel(dest, flags);
          dest.writeDouble(longitude);
          dest.writeDouble(latitude);
          dest.writeInt(zoom);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
