/*
 * Gives typed, non-null access to the views of the R.layout.activity_aggregate_search layout,
 * whose root is a LinearLayout. Both inflate overloads inflate that layout and pass its root to
 * bind. bind looks up eleven ids in order and calls the private constructor only when all of them
 * are found. A missing view stops bind at the first failed lookup and ends in a
 * NullPointerException that names that id's resource.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.my.baseutils.widget.GradientView;
import com.my.app.R;

public final class AggregateSearchBinding implements androidx.viewbinding.ViewBinding {

  @androidx.annotation.NonNull private final LinearLayout rootLayout;

  @androidx.annotation.NonNull public final TextView aiCreationTv;

  @androidx.annotation.NonNull public final RecyclerView privateAssistantRv;

  @androidx.annotation.NonNull public final TextView privateAssistantTv;

  @androidx.annotation.NonNull public final RecyclerView rvAiCreation;

  @androidx.annotation.NonNull public final EditText searchEt;

  /**
   * This field is typed as NestedScrollView, a scrolling container that hosts one direct child.
   */
  @androidx.annotation.NonNull public final NestedScrollView searchResultLl;

  @androidx.annotation.NonNull public final GradientView searchTv;

  @androidx.annotation.NonNull public final RecyclerView trendingSearchRv;

  @androidx.annotation.NonNull public final TextView trendingSearchTv;

  @androidx.annotation.NonNull public final RecyclerView workRv;

  @androidx.annotation.NonNull public final TextView workTv;

  /**
   * Only bind calls this constructor, after every lookup came back non-null. The argument order
   * matches the field order.
   */
  private AggregateSearchBinding(@androidx.annotation.NonNull LinearLayout rootLayout,
      @androidx.annotation.NonNull TextView aiCreationTv,
      @androidx.annotation.NonNull RecyclerView privateAssistantRv,
      @androidx.annotation.NonNull TextView privateAssistantTv,
      @androidx.annotation.NonNull RecyclerView rvAiCreation, @androidx.annotation.NonNull EditText searchEt,
      @androidx.annotation.NonNull NestedScrollView searchResultLl,
      @androidx.annotation.NonNull GradientView searchTv,
      @androidx.annotation.NonNull RecyclerView trendingSearchRv,
      @androidx.annotation.NonNull TextView trendingSearchTv, @androidx.annotation.NonNull RecyclerView workRv,
      @androidx.annotation.NonNull TextView workTv) {
    this.rootLayout = rootLayout;
    this.aiCreationTv = aiCreationTv;
    this.privateAssistantRv = privateAssistantRv;
    this.privateAssistantTv = privateAssistantTv;
    this.rvAiCreation = rvAiCreation;
    this.searchEt = searchEt;
    this.searchResultLl = searchResultLl;
    this.searchTv = searchTv;
    this.trendingSearchRv = trendingSearchRv;
    this.trendingSearchTv = trendingSearchTv;
    this.workRv = workRv;
    this.workTv = workTv;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @androidx.annotation.NonNull
  public static AggregateSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static AggregateSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build the root's layout params from it and
    // still return the inflated root itself. Attaching, if asked for, happens on the next line and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_aggregate_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static AggregateSearchBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error path, with id left on that lookup.
    // For example, if search_et is absent, the four ids before it are found, id holds
    // R.id.search_et, and the message names search_et.
    missingId: {
      id = R.id.ai_creation_tv;
      TextView aiCreationTv = rootView.findViewById(id);
      if (aiCreationTv == null) {
        break missingId;
      }

      id = R.id.private_assistant_rv;
      RecyclerView privateAssistantRv = rootView.findViewById(id);
      if (privateAssistantRv == null) {
        break missingId;
      }

      id = R.id.private_assistant_tv;
      TextView privateAssistantTv = rootView.findViewById(id);
      if (privateAssistantTv == null) {
        break missingId;
      }

      id = R.id.rv_ai_creation;
      RecyclerView rvAiCreation = rootView.findViewById(id);
      if (rvAiCreation == null) {
        break missingId;
      }

      id = R.id.search_et;
      EditText searchEt = rootView.findViewById(id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.search_result_ll;
      NestedScrollView searchResultLl = rootView.findViewById(id);
      if (searchResultLl == null) {
        break missingId;
      }

      id = R.id.search_tv;
      GradientView searchTv = rootView.findViewById(id);
      if (searchTv == null) {
        break missingId;
      }

      id = R.id.trending_search_rv;
      RecyclerView trendingSearchRv = rootView.findViewById(id);
      if (trendingSearchRv == null) {
        break missingId;
      }

      id = R.id.trending_search_tv;
      TextView trendingSearchTv = rootView.findViewById(id);
      if (trendingSearchTv == null) {
        break missingId;
      }

      id = R.id.work_rv;
      RecyclerView workRv = rootView.findViewById(id);
      if (workRv == null) {
        break missingId;
      }

      id = R.id.work_tv;
      TextView workTv = rootView.findViewById(id);
      if (workTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a LinearLayout.
      return new AggregateSearchBinding((LinearLayout) rootView, aiCreationTv, privateAssistantRv,
          privateAssistantTv, rvAiCreation, searchEt, searchResultLl, searchTv, trendingSearchRv,
          trendingSearchTv, workRv, workTv);
    }
    // getResourceName gives the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
