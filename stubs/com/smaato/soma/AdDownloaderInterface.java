// Stand-in for Smaato's ad downloader type (com.smaato.soma.AdDownloaderInterface), not served: what
// loads the ad that a listener is told of.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
