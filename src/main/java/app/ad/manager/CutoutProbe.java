package app.ad.manager;

/** The cutout probe base app.ui.display.cutout.device.CutoutProbe under the name the brand probes extend. */
public class CutoutProbe extends app.ui.display.cutout.device.CutoutProbe {
}
