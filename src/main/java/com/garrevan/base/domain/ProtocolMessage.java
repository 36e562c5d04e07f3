package com.garrevan.base.domain;

/**
 * A message of the device protocol, handed to BaseHomeFragment.handleProtocolMessage.
 */
public class ProtocolMessage {
}
