/*
 * Needs-action helper for the thread view. It reads and saves each message's comment from that
 * message's ThreadViewMetaData item instead of the shared comment field, and its getEmail skips
 * the base class's remember-and-commit step.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;

class ThreadNeedsActionHelper extends NeedsActionHelper {
	private EmailDetailView threadBinding;

	ThreadNeedsActionHelper(EmailDetailView emailHost, boolean autoCommit) {
		super(emailHost, autoCommit);
		this.threadBinding = emailHost;
	}

	@Override
	public Email getEmail() {
		// Returns the host email directly, so moving between messages in a thread never triggers
		// the base class's automatic commit.
		return host.getEmail();
	}

	@Override
	protected String getComment(Email email) {
		// A comment stored on the message's metadata item wins; when it is null, the comment
		// already stored on the email is used.
		int i = threadBinding.positionLookup.metaData.indexOfLuid(email.getLuid());
		String mailComment = threadBinding.positionLookup.metaData.items[i].comment;
		return null == mailComment ? super.getComment(email) : mailComment;
	}

	@Override
	protected void saveComment(Email email) {
		int i = threadBinding.positionLookup.metaData.indexOfLuid(email.getLuid());
		String mailComment = threadBinding.positionLookup.metaData.items[i].comment;
		AppLogger.trace("COMZ: maybe saving action comment %s to mail liud %d", mailComment, email.getLuid());
		// Compares the metadata comment with the email's stored comment and, when they differ,
		// marks it for saving the same way the base class does.
		if (hasCommentChanged(email, email.getNeedsActionComment(), mailComment)) {
			commentDirty = true;
			email.markAsNeedsAction(email.getNeedsActionState(), email.getNeedsActionDueDate(), mailComment);
			AppLogger.trace("COMZ: marked for save");
		}
	}
}
