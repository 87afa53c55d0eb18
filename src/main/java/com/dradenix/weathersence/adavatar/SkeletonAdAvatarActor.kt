/*
 * A Spine skeleton actor that plays an ad avatar's animation sequence and can replay it.
 * playAnimation sets the skin, queues a list of animations on track 0 and registers the actor as
 * its own AnimationState listener. complete then reports each finished sequence and, when repeat
 * is on, starts a background thread that waits and posts a restart back to the render thread. The
 * callback, control data, last queued entry and repeat thread are shared between these paths, and
 * only a non-restart call replaces the callback.
 */
package com.dradenix.weathersence.adavatar

import com.badlogic.gdx.Gdx
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.Event
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonData
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.Skin
import com.esotericsoftware.spine.SlotData
import com.esotericsoftware.spine.attachments.Attachment
import com.esotericsoftware.spine.utils.SkeletonActor
import com.dradenix.weatherprovider.data.Avatar
import com.dradenix.weathersence.avatar.SkinHolder
import java.util.Random

class SkeletonAdAvatarActor(renderer: SkeletonRenderer, skeleton: Skeleton, state: AnimationState, path: String) : SkeletonActor(renderer, skeleton, state), AnimationState.AnimationStateListener {
    /**
     * This holds the last entry queued by playAnimation, so complete fires once per whole sequence
     * rather than once per animation.
     */
    private var currentEntry: AnimationState.TrackEntry? = null
    private var playCallBack: PlayCallBack? = null
    /**
     * A pending repeat waits here. Setting this field to another thread or to null makes an
     * already running thread drop its restart.
     */
    private var repeatThread: Thread? = null
    /**
     * Kept so that complete can read isAnimationRepeat and groupDelay and pass the same data to
     * the restart.
     */
    private var controlData: PlayControlData? = null
    private val skinHolder: SkinHolder = SkinHolder()
    /**
     * The skeleton file path this actor was built from.
     */
    val path: String

    /**
     * Only complete and event act on AnimationState notifications; the other listener callbacks
     * have empty bodies.
     */
    override fun interrupt(trackEntry: AnimationState.TrackEntry?) {

    }

    override fun complete(trackEntry: AnimationState.TrackEntry?) {
        if (trackEntry == currentEntry) {
            playCallBack?.onPlayOnce()
            val data = controlData
            if (data != null && data.isAnimationRepeat) {
                // Any earlier waiting repeat is interrupted, so at most one restart is pending.
                if (repeatThread != null && repeatThread!!.isAlive) {
                    repeatThread!!.interrupt()
                }
                repeatThread = object : Thread() {
                    override fun run() {
                        super.run()
                        try {
                            // groupDelay is in seconds because it is multiplied by 1000 for
                            // sleep's milliseconds; for example, 3 waits 3000 ms.
                            sleep(data.groupDelay * 1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            return
                        }
                        // This catches an interrupt that arrives after sleep has returned but
                        // before the restart is posted.
                        if (isInterrupted) {
                            return
                        }
                        Gdx.app.postRunnable {
                            // Inside this lambda, this is the thread itself, so a thread that a
                            // newer playback has replaced or cleared does nothing.
                            if (repeatThread !== this) {
                                return@postRunnable
                            }
                            playAnimation(
                                    data,
                                    null,
                                    true
                            )
                        }
                    }
                }
                repeatThread?.start()
            }
        }
    }

    override fun end(trackEntry: AnimationState.TrackEntry?) {

    }

    override fun dispose(trackEntry: AnimationState.TrackEntry?) {

    }

    override fun start(trackEntry: AnimationState.TrackEntry?) {

    }

    override fun event(trackEntry: AnimationState.TrackEntry?, event: Event?) {
        if (playCallBack != null) {
            playCallBack!!.onEventArrive(event)
        }
    }

    /**
     * isRestart true means a repeat run: it keeps the existing callback and thread and builds the
     * list only from entries flagged isRepeat. A fresh call swaps the callback and cancels any
     * pending repeat.
     */
    fun playAnimation(controlData: PlayControlData, playCallBack: PlayCallBack?, isRestart: Boolean) {
        if (!isRestart) {
            this.playCallBack = playCallBack
            if (repeatThread != null && repeatThread!!.isAlive) {
                repeatThread!!.interrupt()
            }
            repeatThread = null
        }
        this.controlData = controlData
        val skeletonData: SkeletonData = skeleton.data
        val skin = skeletonData.findSkin(controlData.skinName)
        // An unknown base skin stops the call before any track or skin changes.
        if (skin == null) {
            if (playCallBack != null) {
                playCallBack!!.onPlayFail("skin empty")
            }
            return
        }
        // 将之前添加的skin清除，没有下一步未绘制成功，换皮失败
        skinHolder.clearSlots()
        skinHolder.skin = skin
        // 配置动画序列
        val dynamicAnimations = controlData.dynamicAnimations
        if (dynamicAnimations != null) {
            val animationState = getAnimationState()
            animationState.clearTracks()
            // Removing the listener before adding it keeps a single registration across repeated
            // calls, so complete and event are not delivered twice.
            animationState.removeListener(this)
            animationState.addListener(this)
            if (null != controlData.slots && controlData.slots!!.isNotEmpty()) {
                // Each slot override takes the attachment with the given name for the named slot
                // from another skin. A missing skin, slot or attachment is skipped silently.
                for (slot: Avatar.Slot? in controlData.slots!!) {
                    val slotSkin: Skin? = skeletonData.findSkin(slot!!.skin)
                    if (slotSkin != null) {
                        val skinSlot: SlotData? = skeletonData.findSlot(slot.slot)
                        if (skinSlot != null) {
                            val slotAttachment: Attachment? = slotSkin.getAttachment(skinSlot.index, slot.name)
                            if (slotAttachment != null) {
                                skinHolder.addSlots(skinSlot.index, slot.name, slotAttachment)
                            }
                        }
                    }
                }
            }
            skeleton.setSkin(skinHolder.skin)
            val animationList = buildAnimationList(dynamicAnimations, isRestart)//生成随机序列
            val size = animationList.size
            var delay = 0f
            // animationDelay is indexed by position in the built list. Each queued entry waits
            // the previous entry's duration plus its gap, counted from the previous entry's start.
            for (i in 0 until size) {
                val animation = skeletonData.findAnimation(animationList[i])
                if (animation != null) {
                    // The first entry starts with delay 0. currentEntry ends on the last entry
                    // added.
                    currentEntry = animationState.addAnimation(0, animation, false, delay.toFloat())
                    val duration = animation.duration
                    // For example, a 2 s animation followed by gap 0.5 gives the next entry a
                    // delay of 2.5.
                    delay = duration + controlData.animationDelay!![i]!!.toFloat()
                } else {
                    playCallBack?.onPlayFail("animation empty ")
                    // A missing animation name aborts the whole sequence; entries already queued
                    // are cleared.
                    animationState.clearTracks()
                    break
                }
            }
        } else {
            playCallBack?.onPlayFail("animation null ")
        }
        // The actor becomes visible at the end of every call that gets past the skin check.
        isVisible = true
    }

    /**
     * Random entries each draw, without replacement, from the pool of all random names. Surprise
     * entries that are not random are left out. For example, A plain, B and C random and D
     * surprise give A followed by B and C in either order.
     */
    private fun buildAnimationList(dynamicAnimationLists: List<Avatar.DynamicAnimation>, isRepeat: Boolean): List<String> {
        val list: MutableList<String> = mutableListOf()
        val randomList: MutableList<String> = mutableListOf()
        for (dynamicAnimationList in dynamicAnimationLists) {
            if (dynamicAnimationList.isRandom) {
                randomList.add(dynamicAnimationList.animationName)
            }
        }
        for (dynamicAnimationList in dynamicAnimationLists) {
            if (isRepeat && !dynamicAnimationList.isRepeat) {
                continue
            }
            if (dynamicAnimationList.isRandom) {
                list.add(pickRandom(randomList))
            } else if (!dynamicAnimationList.isSurprise) {
                list.add(dynamicAnimationList.animationName)
            }
        }
        return list
    }

    private fun pickRandom(randomList: MutableList<String>): String {
        // The pool never empties early, because each random entry adds one name and takes at most
        // one.
        return randomList.removeAt(Random().nextInt(randomList.size))
    }

    init {
        this.path = path
    }
}
