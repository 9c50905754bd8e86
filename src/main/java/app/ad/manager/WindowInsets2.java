package app.ad.manager;

// The brand cutout probes' base: the cutout helper family of app.ui.display.cutout.device under this package's name.
public class WindowInsets2 extends app.ui.display.cutout.device.EmptyMarker {
}
