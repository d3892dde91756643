// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator of
// MagicIndicator, which no registry serves here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A decoration drawn with the tab titles (for example a line under the selected tab). A
 * CommonNavigator shows it when it is a View; the app's adapters supply none.
 */
public interface IPagerIndicator {
}
