package phone.extract;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.pelrara.android.common.CommonStringRes;
import com.pelrara.android.common.logging.AppLogger;

import app.resources.StringRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Extract phone numbers as well as passcodes from free-flow text. There are three main steps:
 * 1. Use specific regular expressions to find phone and passcode candidates.
 * 2. Filter the found numbers using label words and separators.
 * 3. Search for secondary numeric patterns. (e.g. last group of digits) 
 */
public class PhoneNumberExtractor { 
	
	// match numerical phone numbers, allow whitespace/dash/dot separators. ex: 1234322555, 123.432.2555
	private static String numberPattern = "(?<=^|\\(|\\s)(?:\\+?\\d+[\\- \\.]*)?(?:\\(\\d+\\)[\\- \\.]*)?(?:\\d+([\\- \\.])?(\\d|\\1)*\\d)";
	// identify phone number with "?id=" prefix, skip these
	private static String idPrefix = "?id=";
	// passcode with lots of digits and special characters
	private static String suffixLong = "]?\\s*[0-9 -]{3,16}[.,#]*\\s+";
	// passcode with fewer digits and special characters
	private static String suffixShort = "]?\\s*[0-9 ]{3,13}[.,#]*\\s+";
	

	/**
	 * Only filterPhoneNumbers adds to this set and parseText clears it at its start, so secondary
	 * passcodes are kept only for the current parseText call.
	 */
	private Set extras;
    private String labelPatternStrict;
    private String passcodePatternStrict;
	private Resources resources;
    private String[] separators;
    private String[] labels;
    private String[] passcodeWords;
    private String labelPattern;
    private String passcodePattern;
	
	
	/**
	 * Pre-load resources for identifying phone numbers and passcodes
	 */
    public PhoneNumberExtractor(Context context) {
    	this.resources = context.getResources();
    	// Separators, labels and passcode words must be loaded before the patterns below, because
    	// the build methods read them.
    	this.separators = loadSeparators();
        this.labels = loadLabels();
        this.passcodeWords = loadPasscodeWords();
        this.labelPattern = buildLabelPattern(labels, false);
        this.passcodePattern = buildPasscodePattern(passcodeWords, false);
        this.labelPatternStrict = buildLabelPattern(labels, true);
        this.passcodePatternStrict = buildPasscodePattern(passcodeWords, true);
        this.extras = new LinkedHashSet();
    }
    
    /**
     *  Build reg ex text to identify passcodes by looking for passcode keywords.
     */
    private synchronized String buildPasscodePattern(String[] labels, boolean strict) {
    	StringBuilder patternBuilder = new StringBuilder();
    	patternBuilder.append("(");
    	for (int i = 0; i < labels.length; i++) {
    		if (i == labels.length - 1) {
    			patternBuilder.append(labels[i]);
    		} else {
    			patternBuilder.append(labels[i]);
    			patternBuilder.append("|");
    		}
    	}
    	// in strict mode the keywords are required, otherwise optional
    	if (strict) {
    		// This '[' opens a character class of separators. It is closed by the ']' at the start
    		// of suffixLong or suffixShort, so the suffix must be appended right after the
    		// separators.
    		patternBuilder.append(")\\s*[");
    	} else {
    		patternBuilder.append(")?\\s*[");
    	}
     	for (int i = 0; i < this.separators.length; i++) {
    		String sep = this.separators[i];
    		patternBuilder.append(sep);
    	}
    	if (strict) {
        	// Strict allows 3 to 16 digits, spaces or dashes. Loose allows 3 to 13 digits or
        	// spaces and no dash.
        	patternBuilder.append(suffixLong);
    	} else {
        	patternBuilder.append(suffixShort);    		
    	}
		return patternBuilder.toString();
    }
    
    
    /**
     * Build reg ex text to identify any of the given numbers followed by label words and digits.
     */
    private synchronized String buildNumberPattern(Set candidates) {
    	// Callers pass the result straight to findMatches, so an empty string becomes an empty
    	// pattern there.
    	if (candidates == null || candidates.isEmpty()) {
        	return "";
    	}
    	
    	Iterator i = candidates.iterator();
    	StringBuilder candidateBuilder = new StringBuilder();
    	while (i.hasNext()) {
    		String candidate = (String) i.next();
    		if (candidate == null || candidate.length() == 0 || candidate.trim().length() == 0) {
    			continue;
    		}
    		
    		// plus, dots and parentheses have regex meaning, quote the whole candidate
    		candidate = Pattern.quote(candidate);
    		
    		// ignore any invalid strings, otherwise syntax exception
    		try {
    			// Quoting keeps every character literal, e.g. each '.' in 123.432.2555 matches only
    			// a dot. Strings that fail to compile are skipped,
    			// not allowed to break the combined pattern.
    			Pattern.compile(candidate);
    		} catch (PatternSyntaxException e) {
    			continue;
    		}
    		
    		candidateBuilder.append(candidate);
    		candidateBuilder.append("|");
    	}
    	
    	String candidatePattern = "";
    	if (candidateBuilder.length() == 0) {
    		return candidatePattern;
    	} else {
            // remove last pipe
    		candidateBuilder.setLength(candidateBuilder.length() - 1);
    		
    		// needs to be followed by a label word
        	candidatePattern = "(" + candidateBuilder + ")\\s*" + labelPattern;
    	}
    	
		// E.g. {"555-1234", "+1 800"} gives "(\Q555-1234\E|\Q+1 800\E)\s*" followed by the non-strict
		// label pattern.
		return candidatePattern; 
    }
    
    /**
     *  Build reg ex text to identify numbers by looking for label words.
     */
    private synchronized String buildLabelPattern(String[] labels, boolean strict) {
    	StringBuilder patternBuilder = new StringBuilder();
    	patternBuilder.append("(");
    	for (int i = 0; i < labels.length; i++) {
    		String word = labels[i];
    		if (i == labels.length - 1) {

    			// Matched case-insensitively against the label_7 resource and written as a nested
    			// group with passcode_word_5. The last word gets no trailing '|'.
    			if (word.equalsIgnoreCase(getResourceString(StringRes.label_7))) {
        			// special handling: this label is grouped with a passcode keyword
    				patternBuilder.append("(");
    				patternBuilder.append(word);
    				patternBuilder.append("\\s*");
    				patternBuilder.append(getResourceString(StringRes.passcode_word_5));
    				patternBuilder.append(")");
    			} else {
        			patternBuilder.append(word);
    			}
    		} else {
    			if (word.equalsIgnoreCase(getResourceString(StringRes.label_7))) {
        			// special handling: this label is grouped with a passcode keyword
    				patternBuilder.append("(");
    				patternBuilder.append(word);
    				patternBuilder.append("\\s*");
    				patternBuilder.append(getResourceString(StringRes.passcode_word_5));
    				patternBuilder.append(")");
    				patternBuilder.append("|");
    				
    			} else {
        			patternBuilder.append(word);
        			patternBuilder.append("|");
    			}
    		}
    	}
    	// in strict mode the label words are required, otherwise optional
    	if (strict) {
    		patternBuilder.append(")\\s*[");
    	} else {
    		// Unlike the passcode pattern's '?', '*' here lets label words repeat or be absent.
    		patternBuilder.append(")*\\s*[");
    	}
     	for (int i = 0; i < this.separators.length; i++) {
    		String sep = this.separators[i];
    		patternBuilder.append(sep);
    	}
    	if (strict) {
        	patternBuilder.append(suffixLong);
    	} else {
        	patternBuilder.append(suffixShort);    		
    	}
		return patternBuilder.toString();
    }
    
    /**
     * Load separator characters
     */
    private String[] loadSeparators() {
    	// Separators are appended unescaped inside a regex character class, so each must be valid
    	// there.
    	return loadStrings(new int[] {
    			CommonStringRes.separator_1, 
    			CommonStringRes.separator_2, 
    			CommonStringRes.separator_3,
    			StringRes.separator_4});
    }

    /**
     * Load keywords to identify passcodes and passwords
     */
    private String[] loadPasscodeWords() {
    	return loadStrings(new int[] { StringRes.passcode_word_1, StringRes.passcode_word_2, StringRes.passcode_word_3, StringRes.passcode_word_4, StringRes.passcode_word_5, StringRes.passcode_word_6, StringRes.passcode_word_7, 
    									StringRes.passcode_word_8, StringRes.passcode_word_9, StringRes.passcode_word_10, StringRes.passcode_word_11, StringRes.passcode_word_12, StringRes.passcode_word_13, StringRes.passcode_word_14,
    									StringRes.passcode_word_15, StringRes.passcode_word_16, StringRes.passcode_word_17, StringRes.passcode_word_18, StringRes.passcode_word_19, StringRes.passcode_word_20, StringRes.passcode_word_21,
    									StringRes.passcode_word_22, StringRes.passcode_word_23, StringRes.passcode_word_24, StringRes.passcode_word_25, StringRes.passcode_word_26, StringRes.passcode_word_27});
    }
    
    /**
     * Load labels used for identifying numeric strings
     */
    private String[] loadLabels() {
    	return loadStrings(new int[] { StringRes.label_1, StringRes.label_2, StringRes.label_3, StringRes.label_4, StringRes.label_5, StringRes.label_6, StringRes.label_7, StringRes.label_8,
    									StringRes.label_9, StringRes.label_10, StringRes.label_11, StringRes.label_12,  StringRes.label_13, StringRes.label_14, 
    									StringRes.label_15, CommonStringRes.label_16, StringRes.label_17, StringRes.label_18, CommonStringRes.label_19, StringRes.label_20
    									});
    }
    
    /**
     * Find passcodes leading or trailing from phone numbers.
     */
    private Set extractPasscodes(Set phoneNumbers, String text) {
    	Set passcodes = new LinkedHashSet();
    	if (phoneNumbers != null && phoneNumbers.size() > 0) {
    		// Non-strict normalization here keeps only the last digit run of each match.
    		return normalizeDigits(findMatches(buildNumberPattern(phoneNumbers).toString(), null, text), false, text);
    	}
    	return passcodes;
    }
    
	/**
	 *  Strip all non-numeric characters, skip long numbers that have "?id=" prefix.
	 */
    private synchronized Set normalizeDigits(Set rawValues, boolean strict, String text) {
    	Set matches = new LinkedHashSet();
    	String match = "";
    	for (Iterator i = rawValues.iterator(); i.hasNext();) {
    		String nonDigit = (String) i.next();
    		if (strict) {
    			match = nonDigit.replaceAll("[^0-9]+", "");
    		} else {
    			// Non-strict keeps only the last digit run, e.g. "dial 555 1234" yields "1234".
    			// Strict joins all digits: "pin: 12-34 #" yields "1234".
    			String[] splits = nonDigit.split("[^0-9]+");
    			if (splits.length > 0) {
    				String token = splits[splits.length - 1];
    				int index = nonDigit.lastIndexOf(token);
    				int start = index > 0 ? index : 0;
    				match = nonDigit.substring(start, nonDigit.length());
    				match = match.replaceAll("[^0-9]+", "");
    			}
    		}
    		// At least 3 digits are required. Values that appear after "?id=" in the original text
    		// are dropped.
    		if (match.length() > 2 && !text.contains(idPrefix + match)) {
    			matches.add(match);
    		}
    	}
    	return matches;
    }
    
    /**
     *  Get values of app resources
     */
    private String getResourceString(int resourceId) {
    	// Returns "" when no resources are available.
    	if (resources != null) {
        	return resources.getString(resourceId);
    	}
    	return "";
    }
    
    
	/**
	 * Get string values of multiple resources
	 */
    private synchronized String[] loadStrings(int[] resourceIds) {
    	// If resources is null, the array holds one null per id.
    	String strings[] = new String[resourceIds.length];
    	if (resources != null) {
        	for (int i = 0; i < resourceIds.length; i++) {
            	strings[i] = resources.getString(resourceIds[i]);
        	}
    	}
    	return strings;
    }
    
    /**
     *  Search using a generic pattern based on keywords and structural elements like separators (commas, etc.), 
     *  return matching groups.
     */
    private Set findMatches(String pattern, Set exceptions, String text) {
		Set matches = new LinkedHashSet();
		if (text == null) {
			return matches;
		}
		
		Matcher matcher;
		try {
			// Lower-casing, trimming and one trailing space let patterns ending in \s+ match at
			// the end of the text. A pattern that fails to compile yields an empty set.
			matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text.toLowerCase().trim() + " ");
		} catch (PatternSyntaxException e) {
			return matches;
		}
		
		boolean found = true;
		if (exceptions == null) {
			while (found) {
				if (matcher.find()) {
					matches.add(matcher.group().trim());
				} else {
					found = false;
				}
			}			
		} else {
			while (found) {
				if (matcher.find()) {
					String value = matcher.group().trim();
					// Exceptions must equal the trimmed match text exactly; no digit normalization
					// is done here.
					if (!exceptions.contains(value)) {
						matches.add(value);
					}
				} else {
					found = false;
				}
			}
		}
		return matches;
    }
    
    /**
     * Search using a pattern to identify passcodes based on keywords and structural elements like separators (commas, etc.)
     * 
     * @param useStrict is true when the keywords are required and longer digit groups with dashes are allowed
     */
    private Set findPasscodes(Set exceptions, String text, boolean useStrict) {
    	Set passcodes = new LinkedHashSet();
		if (useStrict) {
            passcodes = findMatches(passcodePatternStrict, exceptions, text);
		} else {
			passcodes = findMatches(passcodePattern, exceptions, text);			
		}
		// The strict flag also picks the normalization: strict joins all digits, loose keeps the
		// last run.
		return normalizeDigits(passcodes, useStrict, text);
    }

    /**
     * Search using a pattern to identify phone numbers that have label words directly before or after.
     */
    private Set findLabeledNumbers(Set exceptions, String text, boolean useStrict) {
    	Set labelMatches = new LinkedHashSet();
		if (useStrict) {
	    	labelMatches = findMatches(labelPatternStrict, exceptions, text);
		} else {
	    	labelMatches = findMatches(labelPattern, exceptions, text);			
		}
		return normalizeDigits(labelMatches, useStrict, text);   	
    }
    
    /**
     * Search using a pattern to identify phone numbers, keeping those with a plausible count of digits
     */
    private synchronized Set filterPhoneNumbers(Set exceptions, String text) {
    	Set rawMatches = findMatches(numberPattern, exceptions, text);
    	Set matches = new LinkedHashSet();
    	
    	Pattern digits = Pattern.compile("\\d+");
    	for (Iterator i = rawMatches.iterator(); i.hasNext();) {
    		String rawValue = (String) i.next();
    		
    		// ignore id numbers
    		if (text.contains(idPrefix + rawValue)) {
    			continue;
    		}
    		
    		/* if the string contains no separator but a space,
    		 * use the part after the last space as a possible passcode
    		 */
    		boolean containsSeparator = false;
    		for (String separator : this.separators) {
    			if (rawValue.contains(separator)) {
    				containsSeparator = true;
    			}
    		}
    		// Without a loaded separator, a space splits the value, e.g. "5551234567 8812": the
    		// 10-digit head is kept as a number, and "8812" is kept as a passcode if longer than 2
    		// characters.
    		if (!containsSeparator && rawValue.contains(" ")) {
    			int lastSpace = rawValue.lastIndexOf(" ");
    			String secondaryPasscode = rawValue.substring(lastSpace + 1);
    			String potentialPhoneNumber = rawValue.substring(0, lastSpace);
    			Matcher pm = digits.matcher(potentialPhoneNumber);
    			StringBuilder sb = new StringBuilder();
    			while (pm.find()) {
    			    sb.append(pm.group());
    			}
    			String normalizedNumber = sb.toString();
    			// This branch needs at least 7 digits but has no upper bound. The whole value is
    			// still checked again below.
    			if (normalizedNumber.length() >= 7) {
    				matches.add(potentialPhoneNumber);
    				if (secondaryPasscode.length() > 2) {
            			this.extras.add(secondaryPasscode);    					
    				}
    			}
    		}
    		
    		Matcher dm = digits.matcher(rawValue);
			StringBuilder sb = new StringBuilder();
			while (dm.find()) {
			    sb.append(dm.group());
			}
			String normalized = sb.toString();
			// 7 to 15 digits, counting every digit in the raw value. "5551234567 8812" has 14, so
			// both it and its head can be added.
			if (normalized.length() >= 7 && normalized.length() <= 15) {
				matches.add(rawValue);
			}
    	}
    	return matches;
    }
    

	/**
	 *  Given a set of phone numbers strings, pick the longest one that contains the first one
	 */
    public synchronized String pickBestNumber(Set phoneNumbers) {
    	// The set must be non-empty, or next() throws NoSuchElementException. "First" means first
    	// in insertion order.
    	Iterator i = phoneNumbers.iterator();
    	String first = (String) i.next();
    	String best = first;
    	
    	while (i.hasNext()) {
    		String number = (String) i.next();
    		// Only numbers containing the first one compete, e.g. {"555-1234", "1 555-1234 x9"}
    		// picks the second.
    		if (number.contains(first) && number.length() > best.length()) {
        		best = number;
    		}
    	}
    	return best;
    }
    
    
    /**
     *  Parse a block of text for possible matches. Match can be a possible phone number, a labeled phone number, 
     *  a possible passcode and sometimes a passcode hidden inside an unusual string 
     */
    public synchronized Set extractAllCandidates(String text) {
    	
    	ArrayList textList = new ArrayList();
    	// text must be non-null; toString() is called on it.
    	textList.add(text.toString());
    	ParseResult parsed = parseText(textList);

    	Set phoneNumbers = parsed.getNumbers(); 
    	Set candidates = new LinkedHashSet();
        if (phoneNumbers.size() > 0) {
        	
        	// anything that looks like a phone number with surrounding label words
        	Set phoneNumberCandidates = findMatches(buildNumberPattern(parsed.getNumbers()), null, text);
        	candidates.addAll(phoneNumberCandidates);
        }
        
        // checking for hidden passcodes trailing phone numbers ex: 919191919191#
        Set extras = new LinkedHashSet();
		Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
    		String candidate = (String) iterator.next();
    		// Splitting on single digits leaves the text after the last digit as the final piece,
    		// e.g. "9191 pin 42#." gives "#.". An all-digit candidate gives an empty array, and
    		// the index then throws.
    		String[] p = candidate.split("[0-9]");
    		String passcodeCandidate = "";
    		try {
    			passcodeCandidate = p[p.length - 1];
    		} catch (ArrayIndexOutOfBoundsException e) {
    			AppLogger.trace("malformed number and passcode found");
    			continue;
    		}
    		
    		// try to extract just the passcode
			if (candidate.endsWith(passcodeCandidate)) {
				String passcode = "";
				// Removing through the iterator is what keeps this loop from failing while it
				// walks candidates.
				iterator.remove();
				if (passcodeCandidate.indexOf("#") == 0) {
					passcode = candidate.replace(passcodeCandidate, "#");
				} else {
					passcode = candidate.replace(passcodeCandidate, "");
				}
				extras.add(passcode);
			}
    	}
        
        // The result keeps numbers first, then candidates, then trailing-passcode extras, without
        // duplicates.
        Set allMatches = new LinkedHashSet();
        allMatches.addAll(phoneNumbers);
        allMatches.addAll(candidates);
        allMatches.addAll(extras);
        return allMatches;
    }
    
    /**
     *  Parse individual text sections to find phone numbers as well as possible passcodes. 
     */
    public synchronized ParseResult parseText(ArrayList contents) {
    	this.extras.clear();
    	Set phoneNumbers = new LinkedHashSet();
    	Set candidates = new LinkedHashSet();
		Set passcodes = new LinkedHashSet();
		
		Iterator i = contents.iterator();
		while (i.hasNext()) {
			String content = (String) i.next();
			if (TextUtils.isEmpty(content)) {
				continue;
			}
			
			// replace escaped characters
			content = content.replace("\\r\\n", " ");
			content = content.replace("\"", " ");
			content = content + " ";  // pad end to match end patterns
		
			// look for possible passcodes based on label words
			Set strictLabelMatches = findLabeledNumbers(null, content, true);
			Set strictPasscodes = findPasscodes(null,  content, true);
			
			// look for phone numbers, skipping the values already matched above
	        Set filterNumbers = new LinkedHashSet();

	        filterNumbers.addAll(strictLabelMatches);
	        filterNumbers.addAll(strictPasscodes);
			Set filtered = filterPhoneNumbers(filterNumbers, content);
			
			strictLabelMatches.addAll(extractPasscodes(filtered, content));		       
			// Adds the whole instance-wide extras set, including values found in earlier sections
			// of this call.
			strictLabelMatches.addAll(getExtras());
			
			phoneNumbers.addAll(filtered);
			candidates.addAll(strictLabelMatches);
			passcodes.addAll(strictPasscodes);				
		}
		return new ParseResult(phoneNumbers, candidates, passcodes);
    }
    
	/**
	 *  Given a block of text, extract the best possible phone number, extension and passcode. 
	 */
    public synchronized Pair extractPhoneNumber(ArrayList contents, boolean includePasscode) {
    	ParseResult parsed = parseText(contents);
    	
    	Set finalNumbers = parsed.getNumbers();
    	if (finalNumbers.isEmpty()) {
			return null;
		}
		// The Pair's first value is the multiple-numbers flag. The second is the dial string.
		boolean hasMultiplePhoneNumbers = finalNumbers.size() > 1;

		String passcode = "";

		/* prefer passcode from text with stricter matching */
		if (includePasscode) {
			Set passcodes = parsed.getPasscodes();
			if (!passcodes.isEmpty()) {
				passcode = (String) passcodes.iterator().next();  // use the first one
			}
		}
		
		/* if no strict passcode is found check lesser matches from context/location based matching */
		if (TextUtils.isEmpty(passcode)) {
			Set candidates = parsed.getCandidates();
			if (!candidates.isEmpty()) {
				passcode = (String) candidates.iterator().next();
			}
		}
		
		// for case where entire phone number captured by both matching methods, just use it
		Iterator j = finalNumbers.iterator();
		while (j.hasNext()) {
			String number = (String) j.next();
			// Any number containing the passcode clears it. An empty passcode is contained in
			// every string, so it stays empty.
			if (number.contains(passcode)) {
				passcode = "";
			}
		}

		StringBuilder number = new StringBuilder();
		number.append(pickBestNumber(finalNumbers));
		if (!TextUtils.isEmpty(passcode)) {
			// Output shape is number;passcode#, e.g. "5551234567;8812#".
			number.append(";");
			number.append(passcode);
			number.append("#");
		}
		
		return new Pair(hasMultiplePhoneNumbers, number.toString());
	}
    
    public Set getExtras() {
    	return this.extras;
    }
    

	/**
	 *  Replace label words in the lower-cased text with a replacement string and remove all whitespace.
	 */
    public synchronized String replacePasscode(String content, String replacement) {
    	// Labels are reloaded on every call. label_16 is left out of the pattern and handled
    	// separately below.
    	String _labels[] = loadLabels();
    	
    	StringBuilder patternBuilder = new StringBuilder();
    	patternBuilder.append("(");
    	for (int i = 0; i < _labels.length; i++) {
    		String word = _labels[i];
    		if (i == _labels.length - 1) {
    			if (word.equalsIgnoreCase(getResourceString(StringRes.label_7))) {
        			// special handling: this label is grouped with a passcode keyword
    				patternBuilder.append("(");
    				patternBuilder.append(word);
    				patternBuilder.append("^");
    				patternBuilder.append(getResourceString(StringRes.passcode_word_5));
    				patternBuilder.append(")");
    			} else if (!word.equals(getResourceString(CommonStringRes.label_16))) {
    				patternBuilder.append(word);
    			}
    		} else {
    			if (word.equalsIgnoreCase(getResourceString(StringRes.label_7))) {
        			// special handling: this label is grouped with a passcode keyword
    				patternBuilder.append("(");
    				patternBuilder.append(word);
    				patternBuilder.append("^");
    				patternBuilder.append(getResourceString(StringRes.passcode_word_5));
    				patternBuilder.append(")");
    				patternBuilder.append("|");
    			} else if(!word.equals(getResourceString(CommonStringRes.label_16))) {
    				patternBuilder.append(word);
    				patternBuilder.append("|");
    			}
    		}
    	}

    	// '+' collapses consecutive label words into one replacement. The separator after them is
    	// optional.
    	patternBuilder.append(")+\\s*[");
     	for (int i = 0; i < this.separators.length; i++) {
    		String sep = this.separators[i];
    		patternBuilder.append(sep);
    	}
    	patternBuilder.append("]?");
    	
    	String regex = patternBuilder.toString();

    	String lowerContent = content.toLowerCase();
		String replaced = lowerContent.replaceAll(regex, replacement);
		if(replaced.contains(getResourceString(CommonStringRes.label_16))){
			if(replaced.endsWith(getResourceString(CommonStringRes.label_16))){
				// Replaces every '#' except the last, e.g. "a#b#c#" keeps only the final '#'.
				replaced = replaced.replaceAll("\\#(?=[^#]*\\#)", replacement);
			}else{
				replaced = replaced.replaceAll("#",replacement);
			}
		}
		// Removes all whitespace. The output is also lower-cased.
		return replaced.replaceAll("\\s*","");
    }
}
