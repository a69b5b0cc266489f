/*
 * Declares a contacts activity subclass that adds or overrides nothing.
 */
package com.pelrara.sync.traveler.contacts;

public class GroupMembersActivity extends ContactsActivity {
}
