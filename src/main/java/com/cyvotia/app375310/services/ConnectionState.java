package com.cyvotia.app375310.services;

/**
 * States held by ConnectivityModule. Its init sets one of these two.
 */
public enum ConnectionState
{
    CONNECTED,
    AIRPLANE_MODE
}
