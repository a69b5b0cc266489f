/*
 * Holds the three result sets of one parse: phone numbers, looser passcode candidates, and
 * passcodes found with strict keyword matching.
 */
package phone.extract;

import java.util.Set;

public class ParseResult {
	private Set numbers;
	private Set candidates;
	private Set passcodes;
	
	/**
	 * Keeps the given sets themselves rather than copies, so the getters hand out the same
	 * objects.
	 */
	public ParseResult(Set numbers, Set candidates, Set passcodes) {
		this.numbers = numbers;
		this.candidates = candidates;
		this.passcodes = passcodes;
	}
	
	public Set getPasscodes() {
		return passcodes;
	}
	
	public Set getCandidates() {
		return candidates;
	}
	
	public Set getNumbers() {
		return numbers;
	}
}
