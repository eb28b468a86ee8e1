/*
 * Parcelable creator behind SavedState.CREATOR: it rebuilds a saved map state from a parcel and
 * allocates arrays of that state.
 */
package ds.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
              return new OMapView.SavedState(source);
        }

        @Override
        public final Object[] newArray(int size) {
              return new OMapView.SavedState[size];
        }

        
      }
