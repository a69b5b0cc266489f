package com.pelrara.sync.traveler;

/**
 * Subclass of Actions
 */
public class LotusActionsNeedsAction extends LotusActions {
}
