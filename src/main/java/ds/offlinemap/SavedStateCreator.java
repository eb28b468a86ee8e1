package ds.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The byte argument only selects the constructor that reads from the parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
              return new OMapView.SavedState(source, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
              return new OMapView.SavedState[size];
        }

        
      }
