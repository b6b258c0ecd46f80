package com.dornemex.neighbour.improve.mine.event;

/**
 * Asks the mine tab to reload the wallet profile.
 */
public class ProfileReloadEvent {
}
