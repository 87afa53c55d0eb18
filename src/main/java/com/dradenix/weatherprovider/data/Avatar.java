package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The avatar the weather page plays for a city's weather: skin, slots and animations. */
public class Avatar implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mAvatarId;
	public String mSkinName;
	public List<Slot> mSlots;
	public List<DynamicAnimation> mDynamicAnimations;
	/** Seconds after each animation, one entry per animation. */
	public List<Float> mAnimationDelay;
	/** Seconds between two rounds of the animation list. */
	public int mGroupDelay;
	public Map<String, AvatarInterActionAnimation> mAvatarInterActionAnimations;
	public List<Layer> mLayer;

	public boolean isEmpty() {
		return (mDynamicAnimations == null || mDynamicAnimations.isEmpty()) && (mLayer == null || mLayer.isEmpty());
	}

	public static class Slot implements Serializable {
		private static final long serialVersionUID = 1L;

		public String skin;
		public String slot;
		public String name;
	}

	public static class DynamicAnimation implements Serializable {
		private static final long serialVersionUID = 1L;

		public String animationName;
		public boolean isRandom;
		public boolean isRepeat;
		public boolean isSurprise;
	}

	public static class AvatarInterActionAnimation implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<String> mAnimationName;
	}

	public static class Layer implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mCode;
	}
}
