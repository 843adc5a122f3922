package com.cyvotia.app375310.services;

/**
 * States held by ConnectivityModule. Its init sets CONNECTED or AIRPLANE_MODE; ConnectivityReceiver
 * also records DISCONNECTED when a broadcast finds no network.
 */
public enum ConnectionState
{
    CONNECTED,
    AIRPLANE_MODE,
    DISCONNECTED
}
