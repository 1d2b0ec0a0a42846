// Stand-in for Smaato's exception (com.smaato.soma.exception.ClosingLandingPageFailed), not served.
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {
}
