package com.pelrara.sync.traveler;

/**
 * Subclass of Actions
 */
public final class LotusMailWaitingFor extends LotusActions {
}
