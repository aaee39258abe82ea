/*
 * Hosts the interactive floorplan, a libGDX AndroidApplication used here as a fragment, together
 * with its filter, route, search and service dialogs. onCreateView builds an InteractiveFloorplan
 * from the stand id argument, passes it localized strings and a progress dialog, and then embeds
 * its rendering view. Choices made in the filter and route dialogs are kept in fields and reach
 * mFloorplan only when that dialog's positive button is pressed. Search and service picks act on
 * the map only once FloorplanCreator.doneLoading is true, and they also clear any pending route
 * endpoints.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.HashMap;

public class FloorplanFragment extends AndroidApplication {

	/**
	 * Static, so one floorplan is shared by every instance of this fragment. Each onCreateView
	 * replaces it, and all button listeners read it at click time, not at wiring time.
	 */
	private static FloorplanCreator mFloorplan;

	private EditText editFrom;
	private EditText editTo;

	/**
	 * Filled by setSizeZoom in a fixed order: floorplan_max_zoom, then floorplan_min_zoom_hdpi,
	 * then floorplan_min_zoom_ldpi. It is passed unchanged to the InteractiveFloorplan
	 * constructor.
	 */
	public float[] size_zoom;

	// State Favorite
	private boolean mShowFavorite = true;
	/**
	 * Both flags start true and persist across openings of the filter dialog for the life of this
	 * fragment.
	 */
	private boolean mShowVisited = true;

	// Path From and To
	private Stand standFrom = null;
	/**
	 * Route endpoints picked through showListDialog. They are cleared after a route is shown and
	 * after any search or service pick.
	 */
	private Stand standTo = null;

	private static final int FROM = 1;
	/**
	 * Action codes for showListDialog, telling it which field and which endpoint a pick fills in.
	 */
	private static final int TO = 2;
	private MobleeoneDatabase mMobleeonedatabase;

	/**
	 * Created with the fragment, so it posts to the Looper of the constructing thread. It is used
	 * here only to show toasts.
	 */
	final Handler mHandler  = new Handler();

	private static final String STAND_ID = "standId";

	public static FloorplanFragment newInstance(long standId) {
		FloorplanFragment floorplanFragment = new FloorplanFragment();
		Bundle args = new Bundle();
		args.putLong(STAND_ID, standId);
		floorplanFragment.setArguments(args);
		return floorplanFragment;
	}

	public void setSizeZoom() {
		// Each zoom string resource must parse as a float; otherwise parseFloat throws
		// NumberFormatException and view creation fails.
		Float min = Float.parseFloat(getString(R.string.floorplan_max_zoom));
		Float max_ldpi = Float.parseFloat(getString(R.string.floorplan_min_zoom_ldpi));
		Float max_hdpi = Float.parseFloat(getString(R.string.floorplan_min_zoom_hdpi));
		size_zoom = new float[] { min, max_hdpi, max_ldpi };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Fetched before setButtonsListeners, which queries the floor count and the visible
		// services.
		mMobleeonedatabase = MobleeoneDatabase.getInstance(inflater.getContext());
		
		setHasOptionsMenu(true);
		
		// Must run before the InteractiveFloorplan constructors below, which receive size_zoom.
		setSizeZoom();

		boolean hasMultitouch = getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);

		int map_color = getResources().getInteger(R.integer.map_color);
		
	    int mapLayoutId = R.layout.fragment_floorplan;
	    
	    // Set ZoomControl layout
		if (hasMultitouch)
			mapLayoutId = R.layout.fragment_floorplan;
		else
			mapLayoutId = R.layout.fragment_floorplan_with_zoom;
		  
		View v = inflater.inflate(mapLayoutId, null);

		// Get Stand ID
		long standId = 0;
		  if (getArguments() != null)
			  standId = getArguments().getLong(STAND_ID);

			  
		  // A stand id of 0, whether stored or defaulted because there are no arguments, shows all
		  // stands instead of centering on one.
		  if (standId != 0) {
			  
			// Show a stand in the map	
			mFloorplan = new InteractiveFloorplan(getActivity(), standId, size_zoom, map_color);
		  }
		  else {
			  
			  // Show all stands in the map
			  mFloorplan = new InteractiveFloorplan(getActivity(), size_zoom, map_color);
		  }

		  // Avoid reloading the floorplan
		  getArguments().putString(STAND_ID, "");
		
		if (mFloorplan != null) {
			
			// Strings and the progress dialog are set before setButtonsListeners passes mFloorplan
			// to initializeForView.
			setMapStrings();

			mFloorplan.setProgressDialog();
		}		

		// Set Buttons Listener
		setButtonsListeners(v, hasMultitouch);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BaseActivity context = (BaseActivity) getActivity();
		context.configureActionBar(getString(R.string.floorplan));
		
		// Sends a screen hit on every activity creation, with hit type appview and screen name
		// Map.
		trackPage();
	}
	
	private void trackPage() {
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Map");
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
		tracker.send(hitParameters);
	}
	
	@Override
	public void onStart() {
		((BaseActivity)getActivity()).setBannerBehavior(View.GONE);
		super.onStart();
	}
	
	/**
	 * Set buttons listeners
	 * @param view
	 */
	private void setButtonsListeners(View view, boolean hasMultitouch) {
		
		// initializeForView creates the libGDX rendering view for the current mFloorplan, which is
		// then placed inside the gdxView container.
		View gdxView = initializeForView(mFloorplan, false);
	    FrameLayout gdxContainer = (FrameLayout) view.findViewById(R.id.gdxView);
	    gdxContainer.addView(gdxView);

		// Path Maker
	    ImageButton bPath = (ImageButton) view.findViewById(R.id.button_path);
	    int path = getResources().getInteger(R.integer.map_route);
	    
	    // Routing is offered only on single-floor maps where map_route is non-zero. With more than
	    // one floor, or map_route 0, the button is hidden and never gets a listener.
	    if ((mMobleeonedatabase.countFloors() > 1) || (path == 0)){
	    	bPath.setVisibility(View.GONE);
	    }
	    else {
	    	bPath.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPathDialog();
				}
			});
	    }
	    
	 // Services
  	    ImageButton bServices = (ImageButton) view.findViewById(R.id.button_service);
  	    
  	    // The services button appears only when the database reports at least one visible service.
  	    boolean isServicesVisible = mMobleeonedatabase.hasAnyVisibleService();
  	    
  	    if (!isServicesVisible)
  	    	bServices.setVisibility(View.GONE);
  	    else {
  		    
  	    	bServices.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showServiceDialog();	
				}
			});
  	    }
	    
  	    // Filters
  	    ImageButton bFilter = (ImageButton) view.findViewById(R.id.button_filter);
  	    bFilter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showFilterDialog();
			}
  	    });

		// Search
		ImageButton bSearch = (ImageButton) view.findViewById(R.id.button_search);
  	    bSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showSearchDialog();              
			}
			
  	    });
  	    
  	    // Show Zoom Controls
  	    if (!hasMultitouch) {
  	    	
	  	    // zoomcontrols exists only in fragment_floorplan_with_zoom, which is inflated exactly
	  	    // when hasMultitouch is false.
	  	    ZoomControls zoomControls = (ZoomControls) view.findViewById(R.id.zoomcontrols);
	  	    
	  	    zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mFloorplan.zoomIn();
				}
			});
	  	    zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mFloorplan.zoomOut();					
				}
			});
  	    }

	}

	/**
	 * Filter Dialog
	 */
	public void showFilterDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View myview = inflater.inflate(R.layout.floorplan_dialog_filter, null);
		builder.setView(myview);
		builder.setTitle(getResources().getString(R.string.floorplan_filter_title));
		builder.setPositiveButton(getResources().getString(R.string.floorplan_filter_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// The label is resolved in order. Favorites only gives "Favorited", visited only
				// gives "Visited", both gives "Both" because the last check overrides, and neither
				// stays "None".
				String typeFilter = "None";
				
				// Show or not Favorite Stands
				if (mShowFavorite) {
					typeFilter = "Favorited";
					mFloorplan.showFavoritedStands();
				}
				else {
					mFloorplan.hideFavoritedStands();
				}

				// Show or not Visited Stands
				if (mShowVisited) {
					typeFilter = "Visited";
					mFloorplan.showVisitedStands();
				}
				else {
					mFloorplan.hideVisitedStands();
				}
				
				// Track event
				if (mShowFavorite && mShowVisited)
					typeFilter = "Both";
				
				EasyTracker tracker = EasyTracker.getInstance(getActivity());
				tracker.send(MapBuilder.createEvent("Map", "Filter", typeFilter, null).build());
			}
		});
		
		// Icons show the current flag values each time the dialog opens.
		final ImageButton favorite = (ImageButton) myview.findViewById(R.id.favorite);
		if (mShowFavorite)
			favorite.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_floorplan_favorite));
		else
			favorite.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_floorplan_favorite_off));
		final ImageButton visited = (ImageButton) myview.findViewById(R.id.visited);
		if (mShowVisited)
			visited.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_floorplan_visited));
		else
			visited.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_floorplan_visited_off));
		

		favorite.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {

				int drawable;
				// Show hide only favorite stands
				if (mShowFavorite) {
					drawable = R.drawable.btn_floorplan_favorite_off;
					mShowFavorite = false;
				} else {
					drawable = R.drawable.btn_floorplan_favorite;
					mShowFavorite = true;
				}

				favorite.setImageDrawable(getActivity().getResources().getDrawable(drawable));
			}
     });

		visited.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				int drawable;
				// Show hide only visited stands
				if (mShowVisited) {
					drawable = R.drawable.btn_floorplan_visited_off;
					mShowVisited = false;
				} else {
					drawable = R.drawable.btn_floorplan_visited;
					mShowVisited = true;
				}

				visited.setImageDrawable(getActivity().getResources().getDrawable(drawable));
			}
		});
		
		builder.show();
	}

	/**
	 * Path Dialog
	 */
	public void showPathDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View myview = inflater.inflate(R.layout.floorplan_dialog_path, null);
		builder.setView(myview);
		builder.setTitle(getResources().getString(R.string.floorplan_path_title));
		builder.setPositiveButton(getResources().getString(R.string.floorplan_filter_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Each endpoint can be set on its own. A path is drawn only when both are present,
				// after which both are cleared so the next dialog opens empty.
				if (standTo != null) {
					mFloorplan.setStandTo(standTo);
				}
				
				if (standFrom != null) {
					mFloorplan.setStandFrom(standFrom);
				}
				
				if (standTo != null && standFrom != null) {
					mFloorplan.showPath();
					
					// The destination name comes first in the event label. For example, To "A" and
					// From "B" give "A ate B".
					String path = standTo.exhibitorName + " ate " + standFrom.exhibitorName;
					EasyTracker tracker = EasyTracker.getInstance(getActivity());
					tracker.send(MapBuilder.createEvent("Map", "Route", path, null).build());
					standFrom = null;
					standTo = null;
				}
				
			}
		});
		
		editFrom = (EditText) myview.findViewById(R.id.edit_from);
		// The field is prefilled with an endpoint chosen earlier but not yet used for a route.
		if (standFrom != null)
			editFrom.setText(standFrom.getExhibitorName());
		// Clicking the field opens the company list picker for the From endpoint.
		editFrom.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showListDialog(FROM);				
			}
		});
		
		editTo = (EditText) myview.findViewById(R.id.edit_to);
		if (standTo != null)
			editTo.setText(standTo.getExhibitorName());
		editTo.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showListDialog(TO);				
			}
		});
		
		builder.show();
	}

	/**
	 * Show Search Dialog
	 */
	public void showSearchDialog() {
		
		// Returns a cursor of companies that have places; the dialog labels its rows from the name
		// column.
		final Cursor cursor = MobleeoneDatabase.getInstance(
				getActivity()).retrieveCompaniesWithPlaces();
			

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setCursor(cursor, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				cursor.moveToPosition(item);
				long placeId = cursor.getLong(cursor.getColumnIndex("place__id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// Marca o stand na mapa
				if (placeId != 0) {
					// If the floorplan has not finished loading, the pick is silently ignored,
					// with no toast and no tracking.
					if (FloorplanCreator.doneLoading) {
						mFloorplan.startWithStandToSearch(placeId);			
						standTo = null;
						standFrom = null;
						EasyTracker tracker = EasyTracker.getInstance(getActivity());
						tracker.send(MapBuilder.createEvent("Map", "Search", name, null).build());
					}
				} else {
					mHandler.post(showMessage(getString(R.string.floorplan_no_stand)));
				}
			}
		}, "name");
		
		builder.show();
	}

	/**
	 * Show Toast Message
	 * 
	 * @param message
	 * @return
	 */
	public final Runnable showMessage(final String message) {

		// The toast is built when the Runnable runs, using whatever activity is attached at that
		// moment.
		return new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	public void showServiceDialog() {
		
		final Cursor cursor = mMobleeonedatabase.retrieveAllVisibleServicesName();
			
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setCursor(cursor, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();

				// Services reuse startWithStandToSearch with the service's _id. Picks made before
				// loading finishes are ignored.
				if (FloorplanCreator.doneLoading) {

					cursor.moveToPosition(item);
					long serviceId = cursor.getLong(cursor.getColumnIndex("_id"));
					mFloorplan.startWithStandToSearch(serviceId);
					
					String name = cursor.getString(cursor.getColumnIndex("info"));
					EasyTracker tracker = EasyTracker.getInstance(getActivity());
					tracker.send(MapBuilder.createEvent("Map", "Search", name, null).build());
					standTo = null;
					standFrom = null;
				}
			}
		}, "info");
		
		builder.show();
	}

	/**
	 * Show List Dialog
	 * 
	 * @param action
	 */
	public void showListDialog(final int action) {

		// Uses the same query as search. The picked place id is resolved to a Stand through
		// mFloorplan, and the chosen endpoint's text field is updated with the company name.
		final Cursor cursor = MobleeoneDatabase.getInstance(getActivity())
				.retrieveCompaniesWithPlaces();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setCursor(cursor, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				cursor.moveToPosition(item);
				long placeId = cursor.getLong(cursor.getColumnIndex("place__id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));

				Stand stand = mFloorplan.getStand(placeId);

				switch (action) {
				case FROM: {
					editFrom.setText(name);				
					standFrom = stand;					
					break;
				}
				case TO: {
					editTo.setText(name);
					standTo = stand;
					break;
				}
				}			
			}
		}, "name");
		
		builder.show();
	}

	private void setMapStrings() {
		
		String calculating = getString(R.string.floorplan_calculating);
		String loading = getString(R.string.loading_message);
		String emptyStand = getString(R.string.floorplan_empty_stand);
		String standWithoutDescrition = getString(R.string.floorplan_stand_without_description);
		String emptyService = getString(R.string.floorplan_empty_service);
		
		// Argument order matters: calculating, loading, empty stand, stand without description,
		// empty service.
		mFloorplan.setStrings(calculating, loading, emptyStand, standWithoutDescrition, emptyService);
	}
}
