/*
 * A composite animation layer that builds child layers from a list of layer models, hands some
 * layers to their neighbours as mattes, and links each layer to its parent by id. Visibility,
 * drawing, bounds, progress and key path lookups are forwarded to the children. An optional
 * time-remap animation, taken from the model or installed through addValueCallback, replaces the
 * incoming progress before it reaches the children.
 */
package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LongSparseArray;

import com.bytedance.adsdk.lottie.d.d.tg;
import com.bytedance.adsdk.lottie.v;
import com.bytedance.component.sdk.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public class GroupLayer extends BaseLayer {
    public final RectF childBounds = new RectF();
    public final List<BaseLayer> childLayers = new ArrayList();
    public final RectF clipBounds = new RectF();
    public final Paint layerPaint = new Paint();
    public boolean clipEnabled = true;
    /**
     * Null when there is no time remapping; otherwise its value drives setProgress.
     */
    public BaseKeyframeAnimation<Float, Float> timeRemapAnimation;

    public GroupLayer(v lottieDrawable, tg layerModel, List<tg> layerModels, Composition composition) {
        super(lottieDrawable, layerModel);
        BaseLayer currentMatteLayer = null;
        AnimatableFloatValue timeRemapping = layerModel.m();
        if (timeRemapping != null) {
            this.timeRemapAnimation = timeRemapping.createAnimation();
            addAnimation(this.timeRemapAnimation);
            this.timeRemapAnimation.addUpdateListener(this);
        } else {
            this.timeRemapAnimation = null;
        }
        // Keyed by each layer's h() id. Matte layers are stored too, so they also get parents in
        // the linking pass below.
        LongSparseArray<BaseLayer> layerMap = new LongSparseArray<>(composition.getLayers().size());
        // Models are walked from last to first, and inserting at index 0 keeps childLayers in
        // model order. Example: for models [A, B] with B of type ADD, B becomes a child and then
        // takes A as its matte, so A is not a child. A null result from forModel is skipped and
        // does not clear a pending matte.
        for (int i = layerModels.size() - 1; i >= 0; i--) {
            tg lm = layerModels.get(i);
            BaseLayer layer = BaseLayer.forModel(this, lm, lottieDrawable, composition);
            if (layer != null) {
                layerMap.put(layer.getLayerModel().h(), layer);
                // A layer following a matte-producing layer becomes its matte instead of a child
                if (currentMatteLayer != null) {
                    currentMatteLayer.setMatteLayer(layer);
                    currentMatteLayer = null;
                } else {
                    this.childLayers.add(0, layer);
                    switch (lm.v()) {
                        case ADD:
                        case INVERT:
                            currentMatteLayer = layer;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Link each layer to its parent by id
        int i2 = 0;
        // This pass runs only after every layer exists, so a parent is found wherever it sits in
        // the list. A b() id with no match leaves the parent unset.
        while (i2 < layerMap.size()) {
            BaseLayer layerView = layerMap.get(layerMap.keyAt(i2));
            if (layerView != null) {
                BaseLayer parentLayer = layerMap.get(layerView.getLayerModel().b());
                if (parentLayer != null) {
                    layerView.setParentLayer(parentLayer);
                }
            }
            i2++;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (BaseLayer layer : this.childLayers) {
            layer.setVisible(visible);
        }
    }

    public void setClipEnabled(boolean clipEnable) {
        this.clipEnabled = clipEnable;
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        SectionTracer.beginSection(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 74));
        this.clipBounds.set(0.0f, 0.0f, layerModel.q(), layerModel.x());
        parentMatrix.mapRect(this.clipBounds);
        // When the drawable's l() flag is set, there is more than one child and parentAlpha is
        // below 255, the children draw at full alpha and the saved layer applies parentAlpha once.
        // As a result, overlapping children fade as a whole instead of each one separately.
        boolean isSaveLayer = lottieDrawable.l() && this.childLayers.size() > 1 && parentAlpha != 255;
        if (isSaveLayer) {
            this.layerPaint.setAlpha(parentAlpha);
            CanvasUtils.saveLayerCompat(canvas, this.clipBounds, this.layerPaint);
        } else {
            canvas.save();
        }
        if (isSaveLayer) {
            parentAlpha = 255;
        }
        for (int i = this.childLayers.size() - 1; i >= 0; i--) {
            boolean skipClip = false;
            // The clip is skipped only when clipEnabled is false and r() equals a fixed string. An
            // empty clipBounds also skips it. Otherwise a child is drawn only if clipRect leaves a
            // non-empty area.
            if (!this.clipEnabled && u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 116).equals(layerModel.r())) {
                skipClip = true;
            }
            if (skipClip || this.clipBounds.isEmpty() || canvas.clipRect(this.clipBounds)) {
                this.childLayers.get(i).draw(canvas, parentMatrix, parentAlpha);
            }
        }
        // Also drops every clipRect applied in the loop.
        canvas.restore();
        SectionTracer.endSection(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 182));
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        for (int i = this.childLayers.size() - 1; i >= 0; i--) {
            // The reset keeps a child that reports nothing from carrying over the previous child's
            // rectangle. outBounds grows to the union of the group and all its children.
            this.childBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.childLayers.get(i).getBounds(this.childBounds, this.boundsMatrix, true);
            outBounds.union(this.childBounds);
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // A null callback clears the callback on any existing time-remap animation. A non-null
        // callback replaces timeRemapAnimation with a ValueCallbackAnimation, which is registered
        // and listened to so that its updates reach this layer.
        if (property == AnimationProperties.TIME_REMAP) {
            if (callback == null) {
                BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.timeRemapAnimation;
                if (baseKeyframeAnimation != null) {
                    baseKeyframeAnimation.setValueCallback((ValueCallback<Float>) null);
                    return;
                }
                return;
            }
            this.timeRemapAnimation = new ValueCallbackAnimation(callback);
            this.timeRemapAnimation.addUpdateListener(this);
            addAnimation(this.timeRemapAnimation);
        }
    }

    @Override
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        super.setProgress(progress);
        // With time remapping, the remapped time replaces the incoming progress
        if (this.timeRemapAnimation != null) {
            // Example: a value of 2 with i() 30, j() 0 and b() 59.99 gives 60 / 60 = 1.0. The
            // added 0.01 keeps the divisor non-zero when b() is 0.
            progress = ((this.timeRemapAnimation.getValue().floatValue() * layerModel.f().i()) - layerModel.f().j()) / (lottieDrawable.w().b() + 0.01f);
        }
        if (this.timeRemapAnimation == null) {
            progress -= layerModel.d();
        }
        // Progress is divided by a() unless a() is zero or r() equals a fixed string. For example,
        // 0.5 with a() of 2 gives 0.25.
        if (!(layerModel.a() == 0.0f || u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 11).equals(layerModel.r()))) {
            progress /= layerModel.a();
        }
        for (int i = this.childLayers.size() - 1; i >= 0; i--) {
            this.childLayers.get(i).setProgress(progress);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Children are visited in list order, and each one adds its own matches to the
        // accumulator. The group itself adds none here.
        for (int i = 0; i < this.childLayers.size(); i++) {
            this.childLayers.get(i).collectKeyPaths(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }
}
