/*
 * Holds one animation file's region, frame and action tables for Sprite instances to share.
 */
package unnamed;

final class AnimationData {
	
	short[] regions = null;

	short[][] frameData = null;

	short[][] actions = null; // 每个动作：[0]长度 [1]帧数 [2]参数 [3]后台标志，其后每帧两项：帧编号、帧播放时间

	private AnimationData() {

	}

	AnimationData(Sprite owner) {
		this();
	}

}
