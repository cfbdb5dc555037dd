// Stand-in for the FreeMyCard SDK's answer.
package com.freemycard;

public interface FreeMyCardNotifier {
	void connectSuccess();
	void connectFailure();
}
