/*
 * Slides the host's toolbar away or back as the list scrolls. Moves of 3 pixels or less in either
 * direction are ignored.
 */
package io.rendazo.helpers;

import android.support.v7.widget.RecyclerView;

final class ScrollListener extends RecyclerView.OnScrollListener {
	final BeaconListFragment fragment;
	/**
	 * True while the toolbar is shown, which it is at start. The flag makes each hide or show call
	 * happen once for each change of direction.
	 */
	private boolean scrolledDown = true;
	ScrollListener(final BeaconListFragment f) {
		fragment = f;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// For example, dy of 5 hides the toolbar once, a later 2 does nothing, and -4 shows it
		// again.
		if(dy > 3)
		{
			if(scrolledDown)
			{
				fragment.host.hideToolbar();
				scrolledDown = false;
			}
		}else{
			if(dy < -3)
			{
				if(!scrolledDown)
				{
					fragment.host.showToolbar();
					scrolledDown = true;
				}
			}
		}
	}
}
