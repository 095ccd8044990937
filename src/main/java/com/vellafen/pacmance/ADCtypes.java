/*
 * Integer codes shared by the scores protocol: chunk type codes for request and reply fields,
 * values of the account-status byte, and the six game mode numbers.
 */
package com.vellafen.pacmance;

public interface ADCtypes
{
    /**
     * Codes 0 to 28 tag leaf chunks, while ACTIVE and BLOCKED are values of the status byte, not
     * chunk types. 36864 is 0x9000, whose 0x8000 bit makes the parser treat the chunk as a list.
     */
    int
            ADC_PROJECT_ID				= 0,
            ADC_PROJECT_VERSION			= 1,
            ADC_PROJECT_VENDOR			= 2,

            ADC_DEVICE_MANUFACTURER		= 3,
            ADC_DEVICE_SERIES			= 4,
            ADC_MICROEDITION_PLATFORM	= 5,
            ADC_MICROEDITION_PROFILES	= 6,
            ADC_MICROEDITION_CONFIGURATION= 7,
            ADC_MICROEDITION_LOCALE		= 8,
            ADC_BUILD_ID				= 9,
            ADC_BUILD_SPECIAL			= 10,
            ADC_BUILD_LOC               = 11,


            ADC_USER_NAME				= 12,
            ADC_USER_UID				= 13,
            ADC_USER_PIN				= 14,

            ADC_ACCOUNT_STATUS				    = 15,
            ADC_ACCOUNT_STATUS_ACTIVE		= 0,
            ADC_ACCOUNT_STATUS_BLOCKED		= 1,

            ADC_POSITION				= 16,
            ADC_BEST_TIME				= 17,
            ADC_SCORE					= 18,
            ADC_TIME					= 19,

            ADC_SAMPLINGTYPE			= 20,
            ADC_MAXITEMS				= 21,
            ADC_MODE					= 22,
            ADC_TIMEFRAME				= 23,

            ADC_ACHIEVEMENTS			= 24,

            ADC_SELF_MARKER				= 25,
            ADC_ITEMAMOUNT				= 26,
            ADC_USER_POS                = 27,

            ADC_FACEBOOK_FILTER         = 28,

            ADC_SEND_RESULTS_SCORES		= 36864,
            ADC_GET_STATS_USERS			= 36864;

    /**
     * sendScores walks modes 0 to 5 in this order, one list item per mode.
     */
    int	ADC_MODE_CHAMPIONSHIP	= 0,
            ADC_MODE_CHALLENGE_1	= 1,
            ADC_MODE_CHALLENGE_2	= 2,
            ADC_MODE_EXTRA_1		= 3,
            ADC_MODE_EXTRA_2		= 4,
            ADC_MODE_EXTRA_3		= 5;
}
