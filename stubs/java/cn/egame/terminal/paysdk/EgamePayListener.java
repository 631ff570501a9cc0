// Stand-in for China Telecom's Egame billing SDK: the pay result listener.
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
	void paySuccess(String payCode);

	void payFailed(String payCode, int errorCode);

	void payCancel(String payCode);
}
