// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.ProviderManager (not served): the ordered
// providers of a list; an item's view type is the index of the first provider that takes it.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

public class ProviderManager<T> {
    private final List<IViewProvider<T>> providers = new ArrayList<>();
    private IViewProvider<T> defaultProvider;

    public ProviderManager() {
    }

    public ProviderManager(List<IViewProvider<T>> list) {
        if (list != null) providers.addAll(list);
    }

    public void addProvider(IViewProvider<T> provider) {
        if (provider != null && !providers.contains(provider)) providers.add(provider);
    }

    public void addProvider(int index, IViewProvider<T> provider) {
        if (provider != null && !providers.contains(provider)) providers.add(Math.min(index, providers.size()), provider);
    }

    public void removeProvider(IViewProvider<T> provider) { providers.remove(provider); }

    public void replaceProvider(Class<?> oldProviderClass, IViewProvider<T> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProviderClass) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }

    public void setDefaultProvider(IViewProvider<T> provider) { this.defaultProvider = provider; }

    public IViewProvider<T> getDefaultProvider() { return defaultProvider; }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) return i;
        }
        return providers.size();
    }

    public IViewProvider<T> getProvider(int viewType) {
        if (viewType >= 0 && viewType < providers.size()) return providers.get(viewType);
        return defaultProvider;
    }

    public IViewProvider<T> getProvider(T item) {
        for (IViewProvider<T> p : providers) if (p.isItemViewType(item)) return p;
        return defaultProvider;
    }

    public int getProviderCount() { return providers.size(); }

    public List<IViewProvider<T>> getAllProviders() { return providers; }
}
