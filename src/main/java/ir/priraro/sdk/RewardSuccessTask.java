/*
 * Delivers a reward success to the ad's reward listener as it is at run time; if that listener is
 * null, nothing is delivered.
 */
package ir.priraro.sdk;

final class RewardSuccessTask implements Runnable {
	private final AdBase adBase;
	private final String rewardName;
	private final String rewardValue;
	
	RewardSuccessTask(AdBase adBase, String rewardName, String rewardValue) {
		this.adBase = adBase;
		this.rewardName = rewardName;
		this.rewardValue = rewardValue;
	}

	@Override
	public final void run() {
		if (null != adBase.rewardListener) {
			adBase.rewardListener.onRewardSuccessful(rewardName, rewardValue);
		}
	}
}
