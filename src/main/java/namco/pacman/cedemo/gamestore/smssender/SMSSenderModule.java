package namco.pacman.cedemo.gamestore.smssender;

import namco.pacman.cedemo.gamestore.common.Params;
import namco.pacman.cedemo.gamestore.common.Resources;

/**
 *
 *  Module for sending an sms message.
 */
public class SMSSenderModule extends namco.pacman.cedemo.gamestore.common.Module implements Resources, Params, Runnable{


    // In the smsNumber field you'll pass the number you want to send to
    private String smsNumber =  "";

    // In the smsMessage field you'll pass the message you want to send.
    private String smsMessage = "";

    public static final int SMS_SENDING_TIMEOUT = 10000;

    /////////////////////////////////////////////////////
    // PARAMETERS DEFINITIONS
    /////////////////////////////////////////////////////
    private final byte PARAM_CALL_MODULE = 0;

    //number of the sms receiver
    private final byte PARAM_SMS_NUMBER = 1;

    //message to send
    private final byte PARAM_SMS_MESSAGE = 2;

    /////////////////////////////////////////////////////
    // STATES
    /////////////////////////////////////////////////////
    private byte STATE_SENDING = 0;

    /////////////////////////////////////////////////////
    // IMPLEMENTATION OF ABSTRACT PROTOCOL FROM MODULE
    /////////////////////////////////////////////////////

    /** Initializes the module.
    @return True if operation was successful, false otherwise.
    @param params Array of parameters. The first parameter should indetify the calling module. Second
    and third parameters are the number and the message for sms.
    */
    public boolean initActive(Object[] params) {
        // Any other params length keeps the previous number and message, and the method still
        // returns true.
        if(params != null && params.length == 3 ){
            // The first element must be an Integer: null gives a NullPointerException, and another
            // type gives a ClassCastException.
            callingModule = ((Integer)params[PARAM_CALL_MODULE]).intValue();
            smsNumber = (String)params[PARAM_SMS_NUMBER];
            smsMessage = (String)params[PARAM_SMS_MESSAGE];
        }
        setState(STATE_SENDING);
        return true;
    }

    public void run() {
        // Runs on the thread started in initState, not on the caller's thread.
        sendSMS(smsNumber, smsMessage);
    }

    /** Initializes new state. */
    public void initState(byte newState) {
        if(newState == STATE_SENDING)
        {
            // Each entry into STATE_SENDING starts its own thread. run() reads the number and
            // message fields as they are when that thread runs.
            new Thread(this).start();
        }
    }

    /** Destroy state. */
    public void destroy() {
    }

    /** Builds the sms address for the number; no message is actually sent. */
    public void sendSMS(String smsNumber,String smsMessage)
    {
        String connection = "sms://" + smsNumber;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getOperationResult() {
        return status;
    }

    public String getOperationDetails() {
        return message;
    }

    /////////////////////////////////////////////////////
    // LOCAL MEMBERS
    /////////////////////////////////////////////////////
    /** Result of module operation */
    private int status;

    /** Description of module operation result */
    private String message;

    /** Identifies the module that call the sms sender module. */
    private int callingModule;

}
