/*
 * Request callback that also receives the loaded tweets as a raw list.
 */
package social.share;

import java.util.ArrayList;

public interface TweetsListener extends RequestCallback {

	void onTweetsLoaded(ArrayList tweets);

}
