// Stand-in for SectionedRecyclerViewAdapter StatelessSection (io.github.luizgrp.sectionedrecyclerviewadapter): a section with items only.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(int itemResourceId) { super(itemResourceId); }
}
