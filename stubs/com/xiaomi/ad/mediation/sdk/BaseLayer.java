// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// A layer: drawn with its parent's matrix when visible, its animations moved by the progress,
// matched by name in key paths. A model with layers of its own becomes a group of them.
package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.adsdk.lottie.d.d.tg;
import com.bytedance.adsdk.lottie.v;

import java.util.ArrayList;
import java.util.List;

public class BaseLayer implements BaseKeyframeAnimation.AnimationListener {
    public final v lottieDrawable;
    public final tg layerModel;
    public final Matrix boundsMatrix = new Matrix();
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    public BaseLayer matteLayer;
    public BaseLayer parentLayer;
    public boolean visible = true;
    public float progress;

    public BaseLayer(v lottieDrawable, tg layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
    }

    public static BaseLayer forModel(GroupLayer parent, tg model, v drawable, Composition composition) {
        if (!model.layers.isEmpty()) {
            return new GroupLayer(drawable, model, model.layers, composition);
        }
        return new BaseLayer(drawable, model);
    }

    public tg getLayerModel() {
        return layerModel;
    }

    public void setMatteLayer(BaseLayer layer) {
        this.matteLayer = layer;
    }

    public void setParentLayer(BaseLayer layer) {
        this.parentLayer = layer;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    @Override
    public void onValueChanged() {
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (visible) {
            drawLayer(canvas, parentMatrix, parentAlpha);
        }
    }

    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }

    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        for (BaseKeyframeAnimation<?, ?> animation : animations) {
            animation.setProgress(progress);
        }
    }

    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
    }

    public void collectKeyPaths(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        if (keyPath.matches(layerModel.r(), depth)) {
            KeyPath path = currentPartialKeyPath.addKey(layerModel.r());
            if (depth == keyPath.keys.size() - 1) {
                accumulator.add(path);
            }
            resolveKeyPath(keyPath, depth + 1, accumulator, path);
        }
    }

    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    }
}
