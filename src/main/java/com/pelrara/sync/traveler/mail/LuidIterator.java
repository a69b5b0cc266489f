/*
 * Yields the luid of each email in a copy of the given list, in list order. iterator() returns the
 * same object, so one instance can be looped over only once, and remove always throws
 * UnsupportedOperationException.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.sync.client.Email;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LuidIterator implements Iterator<Long>, Iterable<Long> {

	private List<Email> emails;
	private int position;

	public LuidIterator(List<Email> emails){
		this.emails = new ArrayList<Email>(emails);
	}

	@Override
	public boolean hasNext() {
		return emails != null && emails.size() > position;
	}

	@Override
	public Long next() {
		Email email = this.emails.get(position++);
		return email.getLuid();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<Long> iterator() {
		return this;
	}
	
}
