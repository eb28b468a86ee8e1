/*
 * Plays a video stream in a VideoView with standard media controls. The stream URL arrives through
 * dispatchData or from saved state under a key built from fragmentId. Playback begins the first
 * time the fragment is marked started, and the playing flag keeps later starts from restarting it.
 */
package belveza.OR2013.app;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import ds.framework.v3.app.BaseFragment;

import belveza.OR2013.R;

public final class VideoFragment extends BaseFragment {
	private boolean playing = false;
	private String streamUrl;

	@Override
	protected final View createView(LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.play_video_fragment,
				container, false);
	}

	@Override
	public final void restoreState(Bundle data) {
		streamUrl = data.getString(fragmentId + "-stream-url");
	}

	@Override
	public final void dispatchData(Object data) {
		if (data instanceof String) {
			streamUrl = (String) data;
		} else {
			// Non-string data must be an Object array whose second element is the URL string,
			// otherwise the casts throw.
			Object[] args = (Object[]) data;
			streamUrl = (String) args[1];
		}
	}

	@Override
	public final void markStarted() {
		super.markStarted();
		if (!playing) {
			playing = true;
			// Hardware volume keys then adjust the media volume while this activity is shown.
			getActivity().setVolumeControlStream(
					AudioManager.STREAM_MUSIC);
			VideoView videoView = (VideoView) viewHelper.findView(R.id.vv_main);
			videoView.setVideoURI(Uri.parse(streamUrl));
			videoView.setMediaController(new MediaController(getActivity()));
			videoView.requestFocus();
			videoView.start();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putString(fragmentId + "-stream-url", streamUrl);
	}
}
