/*
 * Shows a vertical list of content nodes built from page categories and reports how far the list
 * is scrolled. parsingCategoriesToList flattens the categories into one list of PvpNode items,
 * choosing header, marquee, hero, video and paired rows by setting each item's viewType, and
 * newInstance stores that list in content on a BambooNodeFragment_ instance. Once the views are
 * bound, afterViews hands the list to setupList, which sets margins by screen type, installs the
 * scroll listener and attaches the adapter. updateAdapterContent later reparses new categories
 * into the same adapter, and each scroll callback becomes a percentage passed to onScrollListener.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooEntryListRecyclerViewAdapter;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooNodeRecyclerViewAdapter;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpNode;
import com.evdevia.pvpclient.objects.PvpNodeCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class BambooNodeFragment extends Fragment {

    /**
     * Bound by BambooNodeFragment_ from the layout; setupList and handleScroll dereference it, so
     * they depend on that binding having happened.
     */
    RecyclerView nodeCategoryList;
    BambooNodeRecyclerViewAdapter nodeRecyclerViewAdapter;
    /**
     * Set in onAttach only when the host context implements the listener, and cleared in onDetach.
     */
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;
    public HashMap<String, Object> navItem;

    private ArrayList<PvpNodeCategory> nodeCategories;

    ArrayList<PvpNode> nodeList;
    /**
     * Parsed node list from newInstance, typed as a wildcard list and cast back to
     * ArrayList<PvpNode> in afterViews.
     */
    public ArrayList<?> content;

    /**
     * Assigned by BambooNodeFragment_ during onCreate; its isTvScreen result picks the margins in
     * setupList.
     */
    PvpHelper pvpHelper;
    LinearLayoutManager linearLayoutManager;

    FadeEdgeFrameLayout list_container_view;

    public BambooNodeFragment() {
    }

    public static BambooNodeFragment newInstance(ArrayList<PvpNodeCategory> nodeCategories) {
        return newInstance(nodeCategories, new HashMap<>());
    }

    public static BambooNodeFragment newInstance(ArrayList<PvpNodeCategory> nodeCategories, HashMap<String, Object> navItem) {
        // Creates the subclass so that view binding and helper lookup take place; content and
        // navItem are assigned straight to the fields before the fragment is returned.
        BambooNodeFragment fragment = new BambooNodeFragment_();
        fragment.content = parsingCategoriesToList(nodeCategories);
        fragment.navItem = navItem;
        return fragment;
    }

    /**
     * Builds the flat display list in category order, giving each category an optional header item
     * followed by its content items. Content nodes with nid zero or less are skipped. The PvpNode
     * objects taken from the categories are modified in place and added to the list as they are.
     */
    public static ArrayList<PvpNode> parsingCategoriesToList(ArrayList<PvpNodeCategory> nodeCategories){

        ArrayList<PvpNode> itemList = new ArrayList<>();

        for (PvpNodeCategory pvpNodeCategory : nodeCategories) {

            // Reset for each category; in main_article_two_columns it records that the category's
            // first valid node has already been placed on its own row.
            boolean firstNodeOfChannel = false;

            String type = pvpNodeCategory.type;
            // A search category always gets a header carrying only its title and type, even when
            // the title is empty; other categories get a header only when title or link_title is
            // non-empty.
            if (type.equals("search")) {
                PvpNode item = new PvpNode();
                item.viewType = "category";
                item.title = pvpNodeCategory.title;
                item.categoryType = pvpNodeCategory.type;
                itemList.add(item);
            }
            // if page has section divider
            else if ((pvpNodeCategory.title != null && !pvpNodeCategory.title.equals("")) || (pvpNodeCategory.link_title != null && !pvpNodeCategory.link_title.equals(""))) {
                PvpNode item = new PvpNode();
                item.viewType = "category";
                item.categoryType = pvpNodeCategory.type;
                item.categoryName = pvpNodeCategory.nodeCategoryName;
                item.title = pvpNodeCategory.title;

                item.link = pvpNodeCategory.link;
                item.link_title = pvpNodeCategory.link_title;

                itemList.add(item);
            }

            //if marquee
            if (pvpNodeCategory.type.equals("marquee")) {
                PvpNode item = new PvpNode();
                // An empty marquee adds nothing. Otherwise one item holds a map from node id to
                // title, so two nodes with the same nid keep only the later title.
                if (!pvpNodeCategory.content.isEmpty()) {
                    item.viewType = "marquee";

                    HashMap<Integer, String> marqueeNodes = new HashMap<>();
                    for (PvpNode node : pvpNodeCategory.content) {
                        marqueeNodes.put(node.nid, node.title);
                    }

                    item.marqueeNodes = marqueeNodes;
                    itemList.add(item);
                }
            }
            else {
                // first node of a main_article category is shown as hero
                boolean nextIsHeroContent = pvpNodeCategory.type.equals("main_article");

                // Example: valid nodes A, B and C give A the video type and B and C the
                // article_video type.
                if (pvpNodeCategory.type.equals("article_video_main")) {

                    boolean first = true;
                    for (PvpNode pvpNode : pvpNodeCategory.content) {
                        if (pvpNode.nid <= 0) {
                            continue;
                        }

                        if (first) {
                            first = false;
                            pvpNode.viewType = "video";
                        } else {
                            pvpNode.viewType = "article_video";
                        }

                        itemList.add(pvpNode);
                    }
                }
                else if (pvpNodeCategory.type.equals("main_article_two_columns")) {
                    PvpNode node = null;
                    for (PvpNode pvpNode : pvpNodeCategory.content) {
                        if (pvpNode.nid <= 0) {
                            continue;
                        }
                        pvpNode.viewType = "mini";

                        // Pairing example: valid nodes A, B, C, D and E add A alone with
                        // firstNodeCategory set, then B carrying C as linkedNode, then D carrying
                        // E. With only A, B, C and D, node D is still held when the loop ends and
                        // is not added.
                        if (!firstNodeOfChannel) {
                            pvpNode.firstNodeCategory = true;
                            itemList.add(pvpNode);
                            firstNodeOfChannel = true;
                        }
                        else if (node != null) {
                            node.linkedNode = pvpNode;
                            itemList.add(node);
                            node = null;
                        }
                        else {
                            node = pvpNode;
                        }
                    }
                }
                else {
                    for (PvpNode pvpNode : pvpNodeCategory.content) {
                        if (pvpNode.nid <= 0) {
                            continue;
                        }
                        if (nextIsHeroContent) {
                            pvpNode.viewType = "hero";
                            nextIsHeroContent = false;
                        }
                        else {
                            // Search results keep their own viewType, except that video becomes
                            // article_video and an empty or opinion type becomes article; every
                            // other category sets its own type on each node.
                            if (type.equals("search")) {
                                if (pvpNode.viewType.equals("video"))
                                    pvpNode.viewType = "article_video";
                                else if (pvpNode.viewType.equals("") || pvpNode.viewType.equals("opinion")){
                                    pvpNode.viewType = "article";
                                }
                            }
                            else
                                pvpNode.viewType = type;
                        }

                        itemList.add(pvpNode);
                    }
                }
            }
        }

        // Flags a header only when it is the very first item of the whole list.
        if (itemList.size() > 0 && itemList.get(0).viewType.equals("category")) {
            itemList.get(0).firstNodeCategory = true;
        }

        return itemList;
    }

    void afterViews() {
        // Called by the subclass once the views are bound; content holds the ArrayList<PvpNode>
        // built in newInstance.
        nodeList = (ArrayList<PvpNode>) content;
        setupList();
    }

    public void setupList() {

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        float density = metrics.density;

        // On non-TV screens the container gets a top margin of 10 raw pixels, not scaled by
        // density.
        if (!pvpHelper.isTvScreen()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) list_container_view.getLayoutParams();
            params.topMargin = 10;
            list_container_view.setLayoutParams(params);
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        nodeCategoryList.setLayoutManager(linearLayoutManager);
        nodeCategoryList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        // API 23 and later report scroll changes through the view's scroll-change listener. Older
        // versions use a RecyclerView scroll listener, and existing ones are cleared first so that
        // repeated setupList calls do not stack listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMarshmallowScrollListener();
        } else {
            nodeCategoryList.clearOnScrollListeners();
            nodeCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    handleScroll();
                }
            });
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nodeCategoryList.getLayoutParams();
        float left = 0, top, right = 0;
        // Example with density 2.0: a TV screen gets margins of 36, 20, 36 and 0 pixels for left,
        // top, right and bottom, while other screens get all zeros because top is reset below.
        top = 10.0f * density;

        if (pvpHelper.isTvScreen()) {
            left = 18.0f * density;
            right = 18.0f * density;
        }

        nodeRecyclerViewAdapter = new BambooNodeRecyclerViewAdapter(getActivity());
        nodeRecyclerViewAdapter.setNodes(nodeList);

        if (!pvpHelper.isTvScreen())
            top = 0.0f;

        params.setMargins(Math.round(left), Math.round(top), Math.round(right), 0);

        nodeCategoryList.setLayoutParams(params);

        nodeRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_node_card_view);

        nodeCategoryList.setAdapter(nodeRecyclerViewAdapter);

        nodeCategoryList.setOnFocusChangeListener((v, hasFocus) -> {
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setMarshmallowScrollListener() {
        nodeCategoryList.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> handleScroll());
    }

    private void handleScroll() {
        // Example: offset 300, extent 800 and range 1400 give a scroll range of 600 and 50
        // percent. When the content fits the view, offset and scroll range are both 0, the
        // division yields NaN, and the int cast turns it into 0.
        int scrollPosition = nodeCategoryList.computeVerticalScrollOffset();

        int listContentExtent = nodeCategoryList.computeVerticalScrollExtent();
        int listContentLength = nodeCategoryList.computeVerticalScrollRange();
        int scrollRange = listContentLength - listContentExtent;
        double scrollPercentage = scrollPosition * 100.0 / ((float) scrollRange);

        int percentage = (int) scrollPercentage;
        System.out.println("scroll percentage: " + percentage + "%");

        // The percentage is truncated toward zero and reported only when a listener has been set.
        if (onScrollListener != null) {
            onScrollListener.onScroll(percentage);
        }
    }

    public OnScrollListener onScrollListener;

    public interface OnScrollListener {

        void onScroll(int percentage);
    }

    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When the host does not implement the listener, the field keeps its previous value.
        if (context instanceof BambooEntryListRecyclerViewAdapter.OnItemClickedListener) {
            itemClickedListener = (BambooEntryListRecyclerViewAdapter.OnItemClickedListener) context;
        }

    }

    // Update adapter content
    void updateAdapterContent(ArrayList<PvpNodeCategory> content, boolean clearExisting) {

        // Reparses the new categories with the same rules as newInstance and passes clearExisting
        // on to the adapter before the full refresh; this needs the adapter that setupList
        // creates.
        nodeRecyclerViewAdapter.updateContent(parsingCategoriesToList(content), clearExisting);

        nodeRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemClickedListener = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is still null if the configuration changes before setupList has run; the
        // resulting exception is caught and printed.
        try {
            nodeRecyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
