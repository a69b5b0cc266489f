package com.pelrara.sync.traveler;

/**
 * Subclass of Actions
 */
public final class LotusMailNeedsAction extends LotusActions {
}
