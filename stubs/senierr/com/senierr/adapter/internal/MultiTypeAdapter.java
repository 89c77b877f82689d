// Stand-in for senierr MultiTypeAdapter (not served by any registry): only the members this app calls.
package com.senierr.adapter.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.senierr.adapter.listener.OnChildClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a list of items of any classes: each item's class is registered
 * with the wrapper (or wrappers, with a linker that picks one per item) that shows it.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<Object> data = new ArrayList<>();
    private final List<ViewHolderWrapper<?>> wrappers = new ArrayList<>();
    private final Map<Class<?>, Binding<?>> bindings = new LinkedHashMap<>();

    /** Picks the wrapper for an item of a class registered with several wrappers. */
    public interface Linker<T> {
        ViewHolderWrapper<T> onLink(T item);
    }

    /** The registration of one class with several wrappers; with() gives it its linker. */
    public static class Binding<T> {
        private final List<ViewHolderWrapper<T>> wrappers;
        private Linker<T> linker;

        Binding(List<ViewHolderWrapper<T>> wrappers) {
            this.wrappers = wrappers;
        }

        public void with(Linker<T> linker) {
            this.linker = linker;
        }

        ViewHolderWrapper<T> wrapperFor(T item) {
            return linker != null ? linker.onLink(item) : wrappers.get(0);
        }
    }

    public List<Object> getData() {
        return data;
    }

    public <T> void register(Class<T> clazz, ViewHolderWrapper<T> wrapper) {
        registerOneToMany(clazz, wrapper);
    }

    @SafeVarargs
    public final <T> Binding<T> registerOneToMany(Class<T> clazz, ViewHolderWrapper<T>... classWrappers) {
        for (ViewHolderWrapper<T> wrapper : classWrappers) {
            if (!wrappers.contains(wrapper)) {
                wrappers.add(wrapper);
            }
            wrapper.multiTypeAdapter = this;
        }
        Binding<T> binding = new Binding<>(Arrays.asList(classWrappers));
        bindings.put(clazz, binding);
        return binding;
    }

    @SuppressWarnings("unchecked")
    private ViewHolderWrapper<Object> wrapperFor(Object item) {
        Binding<Object> binding = (Binding<Object>) bindings.get(item.getClass());
        if (binding == null) {
            for (Map.Entry<Class<?>, Binding<?>> entry : bindings.entrySet()) {
                if (entry.getKey().isInstance(item)) {
                    binding = (Binding<Object>) entry.getValue();
                    break;
                }
            }
        }
        if (binding == null) {
            throw new IllegalStateException("no ViewHolderWrapper registered for " + item.getClass().getName());
        }
        return binding.wrapperFor(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappers.indexOf(wrapperFor(data.get(position)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolderWrapper<Object> wrapper = (ViewHolderWrapper<Object>) wrappers.get(viewType);
        final ViewHolder holder = wrapper.onCreateViewHolder(parent);
        if (wrapper.onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    wrapper.onItemClickListener.onItemClick(holder, position, data.get(position));
                }
            });
        }
        for (int i = 0; i < wrapper.onChildClickListeners.size(); i++) {
            View child = holder.findView(wrapper.onChildClickListeners.keyAt(i));
            final OnChildClickListener<Object> listener = wrapper.onChildClickListeners.valueAt(i);
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onChildClick(holder, v, position, data.get(position));
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = data.get(position);
        wrapperFor(item).onBindViewHolder(holder, item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Object item = data.get(position);
                    return wrapperFor(item).getSpanSize(item);
                }
            });
        }
    }
}
