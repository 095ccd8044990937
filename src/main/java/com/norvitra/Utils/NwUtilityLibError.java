package com.norvitra.Utils;

/**
 * Outcome passed to the NwUtilityLibDelegate callbacks.
 */
public enum NwUtilityLibError
{
	NO_ERROR,
	SERVER_ERROR,
	NOT_SIGNED_IN
}
