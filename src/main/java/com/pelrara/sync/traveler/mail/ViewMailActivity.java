/*
 * Shows one email in a MailMessageFragment, handing over the intent extras as the fragment's
 * arguments. When the extras name ActionItemsFragment as the origin, the activity switches to an
 * alternate theme and status bar color and uses a different right-hand navigation icon. The
 * navigation reply button opens Compose with the displayed email's luid.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.AttrIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.DrawerFolderItem;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;

public class ViewMailActivity extends BaseMailActivity implements MailMessageFragment.ViewMailHost {
	MailMessageFragment mailFragment;
	String originatingFragment;

	@Override
	protected Fragment getDefaultFragment() {
		// Keeps a reference to the fragment because the reply handler asks it for the current
		// email.
		mailFragment = new MailMessageFragment();
		mailFragment.setArguments(getIntent().getExtras());
		return mailFragment;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdsA.viewMailLayout;
	}

	@Override
	public SametimeIntegration getIntegration(Context context) {
		return SametimeIntegration.getInstance(context);
	}

	@Override
	public void onItemSelected(DrawerFolderItem folder) {}

	@Override
	protected void onCreateGranted(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			originatingFragment = extras.getString("originatingFragmentClassName");
			// setTheme only affects views inflated after it runs, so it is called before
			// super.onCreateGranted.
			if (originatingFragment != null && originatingFragment.equals(ActionItemsFragment.class.getName())) {
				setTheme(ResourceIdsE.actionItemsTheme);
				getWindow().setStatusBarColor(getResources().getColor(StringIds.actionItemsStatusBar));
			}
		}
		super.onCreateGranted(savedInstanceState);
		setSyncMenuEnabled(false, true, false);
	}

	@Override
	public void refreshNavigation() {
		int rightActionIcon = DrawableIds2.defaultRightIcon;
		if (null != originatingFragment &&originatingFragment.equals(ActionItemsFragment.class.getName())) {
			rightActionIcon = DrawableIds2.actionItemsRightIcon;
		}

		// Sets the reply icon, the right icon chosen above and 0 on the fragment helper, with a
		// click listener that starts a reply.
		getFragmentHelper().expand(DrawableIds2.replyIcon, rightActionIcon, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ViewMailActivity.this, Compose.class);
				// The reply goes to whatever email the fragment shows when the button is tapped,
				// passed as its luid.
				intent.putExtra("com.pelrara.sync.clientemail_luid", mailFragment.getEmail().getLuid());
				intent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply");
				startActivity(intent);
				overridePendingTransition(AttrIds.composeEnterAnimation, AttrIds.composeExitAnimation);
			}
		});
	}
}
