// Stand-in for Smaato's exception (com.smaato.soma.exception.AdReceiveFailed), not served.
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
