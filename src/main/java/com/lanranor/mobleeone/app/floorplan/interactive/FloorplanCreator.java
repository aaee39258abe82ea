package com.lanranor.mobleeone.app.floorplan.interactive;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.stbtt.TrueTypeFontFactory;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders the floorplan into a pixmap, uploads it as one texture and handles taps, pan and zoom.
 * Subclasses supply the database cursors and the exhibitor dialogs.
 */
public abstract class FloorplanCreator implements ApplicationListener {
	
	/**
	 * Static, so shared by all instances; it becomes true after the first render().
	 */
	public static boolean doneLoading = false;

	/** The camera used to draw the scene **/
	private OrthographicCamera camera;

	/** The 2D version of the camera used to draw hud's and else */
	private Matrix4 projection;

	/** The spritebatch through which to render the map **/
	private SpriteBatch batch;

	/** The pixmap to hold the image data **/
	private Pixmap map;

	/** The actual rendered texture with the image data already drawn onto it **/
	private Texture texture;

	/** The size of the buffer texture. **/
	private int BUFFER_SIZE = 2048;

	/**
	 * Zoom step used by ZoomIn and ZoomOut.
	 */
	private static final float ZOOM_FACTOR = 0.5f;

	/** The zoom out ratio */
	private float zoomRatio;

	/** The camera's zoom when the touch began, which a pinch scales */
	private float initialZoom;

	/** Lista total de stands do mapa */
	private ArrayList<Stand> mStandList = null;

	/** Lista de stands de servicos */
	private ArrayList<Stand> mServiceList = null;

	/** Lista de nodos do a-star */
	private ArrayList<Nodo> mPath = new ArrayList<Nodo>();
	private HashMap<Long, Stand> mStandsHashMap;

	private AStar mMyStar;

	/**
	 * Stands utilizados para efetuar o search do path no floorplan através do
	 * search engine
	 */
	private Stand mStandFrom;
	private Stand mStandTo;
	private boolean isUpdatingFrom = false;
	private boolean isUpdatingTo = false;

	/** A flag for rendering to occur */
	private boolean renderNow;
	boolean drawTime = false;

	/** The font used to paint the exhibitor names */
	private BitmapFont fontFps;

	/**
	 * A small font used to paint exhibitor names of when the user zoom very
	 * close.
	 */
	private BitmapFont fontFpsSmall;

	/**
	 * A very small font used to paint exhibitor names of when the user zoom
	 * very close.
	 */
	private BitmapFont fontFpsMini;

	/**
	 * Zoom limits of the camera.
	 */
	private static float MAX_ZOOM_IN;
	private static float MIN_ZOOM_OUT;

	/** A flag to determine if we are back. */
	private boolean isBack = false;

	/** The screen width */
	private int screenWidth;

	/** The screen height */
	private int screenHeight;

	private String emptyStandString;
	private String emptyServiceString;
	private String standWithoutDescritionString;

	private boolean mShowVisited = true;
	private boolean mShowFavorites = true;

	private boolean mUpdateFilters = false;

	private final Handler mHandler = new Handler();

	private static final int FAVORITO_COLOR = 0xF5B519FF;
	private static final int VISITADO_COLOR = 0x00A69CFF;

	private static final int SERVICE_COLOR = 0x626262FF;
	private static final int SELECTED_COLOR = 0xA9CE39FF;
	
	private static int STREET_COLOR;
	private static int WALL_COLOR;
	private static int STAND_LINE_COLOR;

	/**
	 * Only these characters are baked into the bitmap fonts.
	 */
	private static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789]\\/[_!$%#|?-+=()*&.;,{}"
			+ "áéíóúçàèìòùãõâêîôûÁÉÍÓÚÀÈÌÒÙÃÕÇÂÊÎÔÛÄäËëÏïÖöÜü";

	// Pixmap de todos os simbolos
	private Pixmap entranceIconPixldpi;

	private Pixmap exitIconPixldpi;
	private Pixmap femaleToileIconPixldpi;
	private Pixmap maleToileIconPixldpi;
	private Pixmap foodIconPixldpi;
	private Pixmap unisexToileIconPixldpi;
	private Pixmap defaultServiceIconPixldpi;

	// Strings shown in the progress dialogs
	private String calculatingPathString;
	private String loadingString;

	private ProgressDialog mPathProgress;
	private ProgressDialog mProgress;
	private Context context;

	private ParserFloorplan mFloorplanData;
	
	private boolean isMapDark;

	/**
	 * size_zoom[0] is the closest zoom; [1] or [2] is the farthest.
	 */
	public FloorplanCreator(Context _context, long standId, float[] size_zoom, int mapColor) {
		this.context = _context;
		this.startSearchWithStandId = standId;
		MAX_ZOOM_IN = size_zoom[0];

		if (screenWidth >= 720 && screenHeight >= 1280) {
			MIN_ZOOM_OUT = size_zoom[2];
		} else {
			MIN_ZOOM_OUT = size_zoom[1];
		}
		
		// mapColor 1 selects the light palette, and any other value the dark one.
		if(mapColor == 1)
        	setLightColor();
        else
        	setDarkColor();
		
	}

	public FloorplanCreator(Context _context, float[] size_zoom, int mapColor) {
		this.context = _context;
		MAX_ZOOM_IN = size_zoom[0];

		if (screenWidth >= 720 && screenHeight >= 1280) {
			MIN_ZOOM_OUT = size_zoom[2];
		} else {
			MIN_ZOOM_OUT = size_zoom[1];
		}
		
		if(mapColor == 1)
        	setLightColor();
        else
        	setDarkColor();
	}

	private final Runnable showMessage(final String message) {

		return new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(context, message,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	}
	
	/**
	 * These colours are RGBA8888 ints as Pixmap.setColor(int) expects. They are static, so the
	 * last constructed instance sets them for all. STAND_LINE_COLOR must stay different from
	 * STREET_COLOR, because getStartPoint2D tests pixels for exact equality with STREET_COLOR.
	 */
	private void setDarkColor() {
        isMapDark = true;
        STREET_COLOR = 0x404040FF;
        WALL_COLOR = 0x353535FF;
        STAND_LINE_COLOR = 0x404041FF;
    }
	
	private void setLightColor() {
        isMapDark = false;
        STREET_COLOR = 0xFFFFFFFF;
        WALL_COLOR = 0xF5F5F5FF;
        STAND_LINE_COLOR = 0xF5F5F5FF;
    }
    
	public void setStrings(String calculating, String loading,
			String emptyStand, String standWithoutDescrition,
			String emptyService) {
		this.calculatingPathString = calculating;
		this.loadingString = loading;
		this.emptyStandString = emptyStand;
		this.emptyServiceString = emptyService;
		this.standWithoutDescritionString = standWithoutDescrition;
	}

	@Override
	public void create() {
		// A second call reuses the parsed stands, icons, fonts and pixmap from the first one. It
		// only rebuilds the batch, texture, camera, input processor and AStar.
		if (mStandList == null) {

			mFloorplanData = new ParserFloorplan(context);
			mFloorplanData.parse();
			mServiceList = mFloorplanData.mServiceList;
			mStandList = mFloorplanData.mStandList;
			mStandsHashMap = mFloorplanData.mStandHashMap;

			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();

			foodIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_food_ldpi.png"));
			unisexToileIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_toilet_ldpi.png"));
			defaultServiceIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_service_ldpi.png"));
			femaleToileIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_toilet_female_ldpi.png"));
			maleToileIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_toilet_male_ldpi.png"));
			entranceIconPixldpi = new Pixmap(Gdx.files
					.internal("ic_entrance.png"));
			exitIconPixldpi = new Pixmap(Gdx.files.internal("ic_exit.png"));

			batch = new SpriteBatch();

			fontFps = TrueTypeFontFactory.createBitmapFont(Gdx.files
					.internal("ARIAL.TTF"), FONT_CHARACTERS, 20, 20, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			fontFps.setColor(Color.WHITE);

			// Cria a fonte bem pequena para quando o usuário da muito zoom
			fontFpsSmall = TrueTypeFontFactory.createBitmapFont(Gdx.files
					.internal("ARIAL.TTF"), FONT_CHARACTERS, 25, 25, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			fontFpsSmall.setColor(Color.WHITE);

			// Cria a fonte bem pequena para quando o usuário da muito zoom
			fontFpsMini = TrueTypeFontFactory.createBitmapFont(Gdx.files
					.internal("ARIAL.TTF"), FONT_CHARACTERS, 30, 30, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			fontFpsMini.setColor(Color.WHITE);

			// we initialize our map with the same buffer size as our texture
			// (important!)
			map = new Pixmap(BUFFER_SIZE, BUFFER_SIZE,
					Pixmap.Format.RGBA8888);

			texture = new Texture(BUFFER_SIZE, BUFFER_SIZE,
					Pixmap.Format.RGBA8888); 
			texture.setFilter(Texture.TextureFilter.Nearest,
					Texture.TextureFilter.Linear); // important due to scaling
													// later on

			// setting up the camera based on the screen dimensions.
			camera = new OrthographicCamera(screenWidth, screenHeight);
			camera.zoom = MIN_ZOOM_OUT;
			initCameraPosition();

			redraw();

			texture.draw(map, 0, 0);
			projection = new Matrix4(camera.projection);

			// defining "tap" actions
			Gdx.input.setInputProcessor(new GestureDetector(20, 0.5f, 2, 0.15f,
					new InputHandler()));

			mMyStar = new AStar(map, BUFFER_SIZE, BUFFER_SIZE, STAND_LINE_COLOR);

		} else {
			batch = new SpriteBatch();

			texture = new Texture(BUFFER_SIZE, BUFFER_SIZE,
					Pixmap.Format.RGBA8888);
			texture.setFilter(Texture.TextureFilter.Nearest,
					Texture.TextureFilter.Linear); // important due to scaling
													// later on

			camera = new OrthographicCamera(screenWidth, screenHeight);
			camera.zoom = MIN_ZOOM_OUT;
			initCameraPosition();

			redraw();
			drawContent();

			texture.draw(map, 0, 0);

			projection = new Matrix4(camera.projection);

			// defining "tap" actions
			Gdx.input.setInputProcessor(new GestureDetector(20, 0.5f, 2, 0.15f,
					new InputHandler()));

			mMyStar = new AStar(map, BUFFER_SIZE, BUFFER_SIZE, STAND_LINE_COLOR);

		}
	}

	private void initCameraPosition() {
		// Centres the camera on the buffer, at (1024, 1024) for a 2048 buffer.
		camera.position.set(BUFFER_SIZE / 2, BUFFER_SIZE / 2, 0f);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void pause() {

	}

	private long startSearchWithStandId = 0;

	/**
	 * The next render() highlights this stand or service.
	 */
	public void startWithStandToSearch(long standId) {
		startSearchWithStandId = standId;
	}

	@Override
	public void render() {

		// checa se precisa inicia o App do fichário já com um stand
		if (startSearchWithStandId != 0) {
			// selecionando o stand
			Stand standToDraw = mStandsHashMap.get(Long
					.valueOf(startSearchWithStandId));
			drawSelected(standToDraw);
			startSearchWithStandId = 0;
		} else {
			handleCameraPosition();

			handleCameraZoom();

			GL10 gl = Gdx.graphics.getGL10();
			// 0x8000 is GL_COVERAGE_BUFFER_BIT_NV
			Gdx.gl.glClear((Gdx.graphics.getBufferFormat().coverageSampling ? 0x8000
					: 0)
					| GL10.GL_COLOR_BUFFER_BIT
					| GL10.GL_DEPTH_BUFFER_BIT
					| (Gdx.graphics.getBufferFormat().coverageSampling ? 0x8000
							: 0));
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// glClearColor only affects later glClear calls, so the colour chosen here applies
			// from the next frame on.
			if(isMapDark)
            	gl.glClearColor(0.25f, 0.25f, 0.25f, 1);
            else
            	gl.glClearColor(1, 1, 1, 1);

			camera.update();
			camera.apply(gl);

			// Rendering the buffer texture
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			batch.setProjectionMatrix(camera.combined);
			batch.begin();

			// drawTime is set by the createPath() thread, but the pixmap and texture are only
			// touched here on the render thread, where texture.draw has a GL context.
			if (drawTime) {
				atualizaPixMap();
				drawTime = false;
			}

			if (isBack) {
				redraw();
				texture.draw(map, 0, 0);
				isBack = false;
			}

			// caso seja necessário atualizar o floorplan por conta de troca de
			// filtros
			if (mUpdateFilters) {
				redraw();
				texture.draw(map, 0, 0);
				mUpdateFilters = false;
			}

			// The texture sits at the world origin and covers 0..BUFFER_SIZE on both axes.
			batch.draw(texture, 0, 0);

			// Rendering the text etc.
			batch.setProjectionMatrix(projection);
			drawContent();

			batch.end();
		}

		doneLoading = true;

		// renderNow is set by redraw(); this uploads the repainted pixmap.
		if (renderNow == true) {
			texture.draw(map, 0, 0);
			renderNow = false;
		}

		// While a loading dialog exists it is dismissed on every frame.
		if (mProgress != null)
			mProgress.dismiss();
	}

	private void handleCameraZoom() {
		// Lower zoom means closer, so MAX_ZOOM_IN is the lower bound and MIN_ZOOM_OUT the upper
		// one. ZoomIn, ZoomOut and pinch zoom rely on this clamp.
		if (camera.zoom < MAX_ZOOM_IN) {
			camera.zoom = MAX_ZOOM_IN;
		} else if (camera.zoom > MIN_ZOOM_OUT) {
			camera.zoom = MIN_ZOOM_OUT;
		}
	}

	public void drawSelected(Stand stand) {
		if (stand != null) {
			redrawForSelected();
			map.setColor(SELECTED_COLOR);
			map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
					(int) stand.rect.width, (int) stand.rect.height);

			if (isService(stand)) {
				drawServiceStand(stand, SELECTED_COLOR);
			}
			texture.draw(map, 0, 0);
		}
	}

	private void handleCameraPosition() {

		// Keeps the camera centre inside the buffer, 0..BUFFER_SIZE on both axes.
		if (camera.position.x < 0) {
			camera.position.x = 0;
		}

		if (camera.position.x > BUFFER_SIZE) {
			camera.position.x = BUFFER_SIZE;
		}

		if (camera.position.y < 0) {
			camera.position.y = 0;
		}

		if (camera.position.y > BUFFER_SIZE) {
			camera.position.y = BUFFER_SIZE;
		}

	}

	private void drawExhibitorName(Stand stand) {

		// Pixmap y grows downwards and world y upwards, so stand coordinates are flipped against
		// BUFFER_SIZE. tap() does the same on unprojected points.
		Vector3 tmp = new Vector3(stand.rect.x, BUFFER_SIZE - stand.rect.y, 0);
		camera.project(tmp);
		tmp.x -= screenWidth / 2;
		tmp.y -= screenHeight / 2;

		// The visible area is given 50 extra pixels of height.
		if (Utils.colide(tmp.x, tmp.y, stand.rect.width / camera.zoom,
				stand.rect.height / camera.zoom, -screenWidth / 2,
				-screenHeight / 2, screenWidth, screenHeight + 50)) {

			// Leaves 2 px of padding on each side of the stand.
			float wrapWidth = stand.rect.width / camera.zoom - 4;
			float wrapHeigth = stand.rect.height / camera.zoom - 4;
			String name = stand.exhibitorName;
			String[] wordcount = name.split(" ");

			// Names are drawn only at zoom 2 or closer.
			if (camera.zoom <= 2)// FONTE GRANDE
			{
				float totalTextHeight = 0.0f;

				// Making sure the text fits the stand it is in
				// calcula a altura total do texto para escrever
				int i;
				// i ends as the number of words that fit, one per line, with 25 px between lines.
				// With wrapHeigth 60 and 20 px lines: i=0 gives 0+20<60; i=1 gives 25+40=65>=60,
				// so that word is taken back and i=1.
				for (i = 0; i < wordcount.length; i++) {
					BitmapFont.TextBounds tmpBounds = fontFps.getWrappedBounds(
							wordcount[i], wrapWidth);

					if (tmpBounds.height >= fontFps.getLineHeight()) // breaks
																		// if
																		// any
																		// word
																		// has
																		// more
																		// than
																		// one
																		// line.
						break;
					totalTextHeight += tmpBounds.height;

					if (((i * 25) + totalTextHeight) >= wrapHeigth) {
						totalTextHeight -= tmpBounds.height;
						break;
					}
				}// END FOR

				drawsWordsThatFit(fontFps, tmp, wrapWidth, wrapHeigth,
						wordcount, totalTextHeight, i);

				// When no word fits, fontFpsSmall is tried and then fontFpsMini. Both use a strict
				// > where the first pass used >=.
				if (i == 0) // se nenhuma palavra coube no stand
				{
					totalTextHeight = 0.0f;
					// Making sure the text fits the stand it is in
					// calcula a altura total do texto para escrever
					for (i = 0; i < wordcount.length; i++) {
						BitmapFont.TextBounds tmpBounds = fontFpsSmall
								.getWrappedBounds(wordcount[i], wrapWidth);

						if (tmpBounds.height > fontFpsSmall.getLineHeight()) // breaks
																				// if
																				// any
																				// word
																				// has
																				// more
																				// than
																				// one
																				// line.
							break;

						totalTextHeight += tmpBounds.height;

						if ((i * 25) + totalTextHeight > wrapHeigth) {
							totalTextHeight -= tmpBounds.height;
							break;
						}

					}// END FOR

					drawsWordsThatFit(fontFpsSmall, tmp, wrapWidth, wrapHeigth,
							wordcount, totalTextHeight, i);
				}// END FONTE PEQUENA //

				if (i == 0) {
					totalTextHeight = 0.0f;
					// Making sure the text fits the stand it is in
					// calcula a altura total do texto para escrever
					for (i = 0; i < wordcount.length; i++) {
						BitmapFont.TextBounds tmpBounds = fontFpsMini
								.getWrappedBounds(wordcount[i], wrapWidth);

						if (tmpBounds.height > fontFpsMini.getLineHeight()) // breaks
																			// if
																			// any
																			// word
																			// has
																			// more
																			// than
																			// one
																			// line.
							break;

						totalTextHeight += tmpBounds.height;

						if ((i * 25) + totalTextHeight > wrapHeigth) {
							totalTextHeight -= tmpBounds.height;
							break;
						}

					}// END FOR
					drawsWordsThatFit(fontFpsMini, tmp, wrapWidth, wrapHeigth,
							wordcount, totalTextHeight, i);
				}

				// When nothing fits even at the closest zoom, a "+" is drawn in the middle of the
				// stand instead.
				if (i == 0 && camera.zoom == MAX_ZOOM_IN) {
					float fator = (fontFpsSmall.getLineHeight() + wrapHeigth) / 2;
					fontFpsSmall.drawWrapped(batch, "+", tmp.x, tmp.y - fator,
							wrapWidth, BitmapFont.HAlignment.CENTER);
				}

			}// END FONTE GRANDE //

		} // END COLIDE

	}

	private void drawsWordsThatFit(BitmapFont font, Vector3 tmp,
			float wrapWidth, float wrapHeigth, String[] wordcount,
			float totalTextHeight, int i) {
		for (int j = 0; j < i; j++) {
			// Centres the block of i lines vertically in the stand, counting down from its top
			// edge. With lineHeight 20, wrapHeigth 60 and totalTextHeight 20, line j=0 sits
			// (45+60)/2-10+2 = 44.5 px below.
			float fator = (((font.getLineHeight() + 25.0f) * (j + 1)) + wrapHeigth) / 2;
			fator -= totalTextHeight / 2;
			fator += 2; // FATOR DE CORREÇAO PQ TA LEGAL JA
			font.drawWrapped(batch, wordcount[j], tmp.x, tmp.y - fator,
					wrapWidth, BitmapFont.HAlignment.CENTER);
		}
	}

	private void drawImageInStand(Stand stand, Pixmap image, int corDesejada) {
		// Centres the icon in the stand over a rectangle of the wanted colour, which becomes the
		// icon's background.
		int x = (int) (stand.rect.x + (stand.rect.width / 2))
				- (image.getWidth() / 2);
		int y = (int) (stand.rect.y + (stand.rect.height / 2))
				- (image.getHeight() / 2);

		map.setColor(corDesejada);
		map.fillRectangle(x, y, image.getWidth(), image.getHeight());
		map.drawPixmap(image, x, y);

	}

	private void drawContent() {
		for (Stand tmp : mStandList) {

			if (tmp.type.equals("stand")) {
				drawExhibitorName(tmp);
			}
		}
	}

	private void drawServices() {
		for (Stand stand : mServiceList) {
			drawServiceStand(stand, SERVICE_COLOR);
		}
	}

	private void drawServiceStand(Stand stand, int corDesejada) {
		// Unknown types get the default icon. Walls and hidden walls ignore corDesejada.
		if (stand.type.equals("wc")) {
			drawImageInStand(stand, unisexToileIconPixldpi, corDesejada);
		} else if (stand.type.equals("food")) {
			drawImageInStand(stand, foodIconPixldpi, corDesejada);
		} else if (stand.type.equals("f_wc")) {
			drawImageInStand(stand, femaleToileIconPixldpi, corDesejada);
		} else if (stand.type.equals("m_wc")) {
			drawImageInStand(stand, maleToileIconPixldpi, corDesejada);
		} else if (stand.type.equals("entrance")) {
			drawImageInStand(stand, entranceIconPixldpi, corDesejada);
		} else if (stand.type.equals("exit")) {
			drawImageInStand(stand, exitIconPixldpi, corDesejada);
		} else if (stand.type.equals("hidden_wall")) {
			map.setColor(STREET_COLOR);
			map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
					(int) stand.rect.width, (int) stand.rect.height);
		} else if (stand.type.equals("wall")) {
			map.setColor(WALL_COLOR);
			map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
					(int) stand.rect.width, (int) stand.rect.height);
		} else {
			drawImageInStand(stand, defaultServiceIconPixldpi, corDesejada);
		}
	}

	public boolean isService(Stand stand) {
		// Walls and hidden walls count as services too.
		return !stand.type.equals("stand");
	}

	class InputHandler implements GestureDetector.GestureListener {

		@Override
		public boolean touchDown(int x, int y, int pointer) {
			initialZoom = camera.zoom;
			return false;
		}

		@Override
		public boolean tap(int x, int y, int count) {

			Vector3 tmp = new Vector3(x, y, 0);
			camera.unproject(tmp);

			ArrayList<Stand> listaDeVazios = new ArrayList<Stand>();
			ArrayList<Stand> listaDeSelecionados = new ArrayList<Stand>();
			ArrayList<Stand> listaDeServicos = new ArrayList<Stand>();

			// here we process the tap and get the actual registered stands.
			// Changing the "smallerSize" variable changes "tap radius"
			// around
			// touch point. 1 will be just the point, anything above will start
			// to add up stands.
			for (Stand stand : mStandList) {
				if (Utils.colidecircular(tmp.x, BUFFER_SIZE - tmp.y,
						stand.center.x, stand.center.y, 1.0,
						stand.smallerSide)) {

					if (!isService(stand)) {
						if (stand.exhibitorName.equals("")) {
							listaDeVazios.add(stand);
						} else {
							listaDeSelecionados.add(stand);
						}
					} else if (!stand.type.equals("hidden_wall")) 
						listaDeServicos.add(stand);
				}
			}

			// Priority is named stands, then services (hidden walls never reach this list), then
			// empty stands; only one group is handled per tap.
			if (listaDeSelecionados.size() > 0) {
				standClicked(listaDeSelecionados);
			} else if (listaDeServicos.size() > 0) {
				serviceClicked(listaDeServicos);
			} else if (listaDeVazios.size() > 0) {
				standEmptyClicked(listaDeVazios);
			}
			return false;
		}

		private void serviceClicked(ArrayList<Stand> listaDeServicos) {
			Stand stand = listaDeServicos.get(0);
					
			if (!stand.type.equals("hidden_wall")) {
				
				String label;
				if (stand.exhibitorName.equals("")) {
					label = emptyServiceString;

				} else {
					label = stand.exhibitorName;
				}

				// Posted to the Handler created with this object, so the Toast is shown on that
				// thread's looper rather than on the render thread.
				mHandler.post(showMessage(label));

				// google analytics
				label = stand.exhibitorName;
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("Map", // category
								"Click", // action
								label, // label
								null) // value
								.build());
			}
		}

		private void standEmptyClicked(ArrayList<Stand> listaDeVazios) {
			mHandler.post(showMessage(emptyStandString));

			// Send google analytics
			String label = "Empty";
			EasyTracker.getInstance(context).send(
					MapBuilder.createEvent("Map", // category
							"Click", // action
							label, // label
							null) // value
							.build());
		}

		private void standClicked(ArrayList<Stand> listaDeSelecionados) {
			if (listaDeSelecionados.size() > 1) {
				openExhibitorDialog(listaDeSelecionados);
			} else {
				Stand standClicked = listaDeSelecionados.get(0);
				Cursor cursor = retrieveCompanyByStandId(standClicked.standId);

				// No company shows a message, one opens its detail, and more than one opens a
				// chooser.
				switch (cursor.getCount()) {

				
				// se nao existir uma empresa colocada no stand
				// Mostra uma mensagem dizendo que nao tem informaçoes desse
				// stand
				case 0:
					mHandler.post(showMessage(standWithoutDescritionString));
					break;
				// se for 1 empresa abre o perfil daquela empresa
				case 1:
					// selecionando o stand
					colorStandClicked(standClicked);

					openExhibitorDetail(standClicked.exhibitorId);
					break;
				default:
					openChooseExhibitorDialog(cursor);
					break;
				}
			}

		}

		@Override
		public boolean longPress(int x, int y) {
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean pan(int x, int y, int deltaX, int deltaY) {
			Vector3 tmp = new Vector3(camera.position);
			// Drag deltas are scaled by zoom so the map follows the finger. x is negated and y is
			// not, because screen y grows down while world y grows up. A pan that would leave the
			// buffer is dropped whole, not clamped.
			tmp.add(-deltaX * camera.zoom, deltaY * camera.zoom, 0);

			// based on how much we dragged, we move the camera in the
			// opposite direction
			if (!((tmp.x < 0) || (tmp.x > BUFFER_SIZE) || (tmp.y < 0) || (tmp.y > BUFFER_SIZE))) {
				camera.position.set(tmp);
			}
			return false;
		}

		@Override
		public boolean zoom(float initialDistance, float distance) {

			zoomRatio = initialDistance / distance;
			camera.zoom = initialZoom * zoomRatio;

			return false;
		}

		@Override
		public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
				Vector2 pointer1, Vector2 pointer2) {
			// nothing to do here
			return false;
		}

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {
		isBack = true;
		// The new texture starts empty; isBack makes the next render() repaint the pixmap and
		// upload it. The fonts are recreated here as well.
		texture = new Texture(BUFFER_SIZE, BUFFER_SIZE,
				Pixmap.Format.RGBA8888);
		fontFps = TrueTypeFontFactory.createBitmapFont(Gdx.files
				.internal("ARIAL.TTF"), FONT_CHARACTERS, 20, 20, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Cria a fonte bem pequena para quando o usuário da muito zoom
		fontFpsSmall = TrueTypeFontFactory.createBitmapFont(Gdx.files
				.internal("ARIAL.TTF"), FONT_CHARACTERS, 25, 25, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		

		// Cria a fonte bem pequena para quando o usuário da muito zoom
		fontFpsMini = TrueTypeFontFactory.createBitmapFont(Gdx.files
				.internal("ARIAL.TTF"), FONT_CHARACTERS, 30, 30, 1.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		

	}

	/**
	 * Probes one pixel outside the midpoint of each side, in the order left, right, above, below,
	 * and returns the first that is exactly STREET_COLOR; null if none is. For rect x=100, y=200,
	 * w=40, h=20 the probes are (99,210), (141,210), (120,199), (120,221).
	 */
	private Point getStartPoint2D(Stand tmp) {
		int x = (int) (tmp.rect.x - 1);
		int y = (int) (tmp.rect.y + (tmp.rect.height / 2));
		Point point;

		// verificar quando tentamos acessar um ponto fora do mapa!
		if (map.getPixel(x, y) == STREET_COLOR) {
			point = new Point(x, y);
		} else {
			x = (int) (tmp.rect.x + 1 + tmp.rect.width);
			y = (int) (tmp.rect.y + (tmp.rect.height / 2));
			if (map.getPixel(x, y) == STREET_COLOR) {
				point = new Point(x, y);
			} else {
				x = (int) (tmp.rect.x + (tmp.rect.width / 2));
				y = (int) (tmp.rect.y - 1);
				if (map.getPixel(x, y) == STREET_COLOR) {
					point = new Point(x, y);
				} else {
					x = (int) (tmp.rect.x + (tmp.rect.width / 2));
					y = (int) (tmp.rect.y + tmp.rect.height + 1);
					if (map.getPixel(x, y) == STREET_COLOR) {
						point = new Point(x, y);
					} else {
						point = null;
					}
				}
			}
		}

		return point;
	}

	/**
	 * Calculate a best path with a thread
	 * 
	 * @return thread that calculate Point2D path between two stands
	 */
	public Thread createPath() {
		final Thread process = new Thread() {
			public void run() {

				Point start = getStartPoint2D(mStandFrom);
				Point dest = getStartPoint2D(mStandTo);

				if (start != null && dest != null) {
					mPath = mMyStar.calculaPath(start.x, start.y, dest.x, dest.y);
					drawTime = true;
				} else {
					mStandFrom = null;
					mStandTo = null;
					// No path to draw: the render thread will not dismiss the dialog.
					if (mPathProgress != null)
						mPathProgress.dismiss();
				}

			}
		};

		return process;
	}

	public void showPath() {
		setPathProgressDialog();

		Thread thread = createPath();

		thread.start();
	}

	/**
	 * Paint order matters here. redraw() fills streets and then the path dots. redrawForMap()
	 * repaints stands over them, leaving the path visible only on street pixels. Both endpoints
	 * are then highlighted, outlines and services redrawn, and the search state reset so the next
	 * search starts clean.
	 */
	public void atualizaPixMap() {
		int x, y;

		redraw();

		map.setColor(SELECTED_COLOR);
		for (Nodo ponto : mPath) {
			x = ponto.x;
			y = ponto.y;
			map.fillRectangle(x, y, 5, 5);
		}

		redrawForMap();
		map.setColor(SELECTED_COLOR);
		// Inset by 1 px so the stand outline drawn afterwards keeps its edge.
		map.fillRectangle((int) (mStandFrom.rect.x + 1),
				(int) (mStandFrom.rect.y + 1), (int) (mStandFrom.rect.width - 1),
				(int) (mStandFrom.rect.height - 1));
		map.fillRectangle((int) (mStandTo.rect.x + 1),
				(int) (mStandTo.rect.y + 1), (int) (mStandTo.rect.width - 1),
				(int) (mStandTo.rect.height - 1));
		
		drawMapLinesGrid();
		drawServices();

		mMyStar.resetaEstrela();
		mStandTo = null;
		mStandFrom = null;
		isUpdatingFrom = false;
		isUpdatingTo = false;
		texture.draw(map, 0, 0); // textura(buffer) sendo atualizada com a
									// informacao do pixmap(map)

		if (mPathProgress != null)
			mPathProgress.dismiss();
	}

	private void drawMapLinesGrid() {
		// Desenhando o contorno dos stands
		map.setColor(STAND_LINE_COLOR);

		for (Stand tmp : mStandList) {
			if (tmp.type.equals("stand")) {

				map.drawRectangle((int) (tmp.rect.x), (int) (tmp.rect.y),
						(int) (tmp.rect.width), (int) (tmp.rect.height));
			}
		}
	}

	/**
	 * Visited is painted after favourites, so a stand that is both shows the visited colour.
	 * renderNow makes the next render() upload the pixmap.
	 */
	public void redraw() {
		drawStreets();
		drawStands();
		if (mShowFavorites == true)
			drawFavorites();

		if (mShowVisited == true)
			drawVisited();
		drawServices();
		drawMapLinesGrid();

		renderNow = true;
	}

	/**
	 * Same paint order as redraw() but without setting renderNow; the caller uploads the texture
	 * itself.
	 */
	public void redrawForSelected() {
		drawStreets();
		drawStands();
		if (mShowFavorites == true)
			drawFavorites();

		if (mShowVisited == true)
			drawVisited();
		drawServices();
		drawMapLinesGrid();
	}

	/**
	 * Skips the street fill, so path pixels already on the streets survive.
	 */
	public void redrawForMap() {
		drawStands();
		if (mShowFavorites == true)
			drawFavorites();

		if (mShowVisited == true)
			drawVisited();
		drawServices();
		drawMapLinesGrid();
	}

	private void drawStreets() {
		// fill background
		map.setColor(STREET_COLOR);
		map.fillRectangle(0, 0, map.getWidth(), map.getHeight());
	}

	private void drawStands() {
		// para cada stand
		// 1. pega a cor dele e pinta o retangulo correspondente
		for (Stand stand : mStandList) {
			// Hidden walls are painted as street, so they do not show.
			if (stand.type.equals("hidden_wall")) {
				map.setColor(STREET_COLOR);
			} else if (!stand.type.equals("stand")) {
				map.setColor(SERVICE_COLOR);
			} else {
				map.setColor(stand.color);
			}
			map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
					(int) stand.rect.width, (int) stand.rect.height);
		}
	}

	/**
	 * Place ids with no matching stand are skipped; the cursor is closed after the loop.
	 */
	private void drawFavorites() {
		Cursor favorites = retrieveAllFavoriteCompaniesWithPlace();

		// para cada stand
		// 1. pega a cor dele e pinta o retangulo correspondente
		map.setColor(FAVORITO_COLOR);
		while (favorites.moveToNext()) {
			long placeId = getPlaceIdFromCursor(favorites);

			Stand tmp = mStandsHashMap.get(Long.valueOf(placeId));
			if (tmp != null) {
				map.fillRectangle((int) tmp.rect.x, (int) tmp.rect.y,
						(int) tmp.rect.width, (int) tmp.rect.height);
			}
		}

		favorites.close();

	}

	private void drawVisited() {
		// Pega a lista de empresas que o cara da get in
		Cursor companyVisited = retrieveAllVisitedCompaniesWithPlace();

		// para cada stand
		// 1. pega a cor dele e pinta o retangulo correspondente
		map.setColor(VISITADO_COLOR);
		while (companyVisited.moveToNext()) {
			long placeId = getPlaceIdFromCursor(companyVisited);

			Stand tmp = mStandsHashMap.get(Long.valueOf(placeId));
			if (tmp != null) {
				map.fillRectangle((int) tmp.rect.x, (int) tmp.rect.y,
						(int) tmp.rect.width, (int) tmp.rect.height);
			}
		}

		companyVisited.close();
	}

	public abstract long getPlaceIdFromCursor(Cursor cursor);

	public abstract Cursor retrieveAllVisitedCompaniesWithPlace();

	public abstract Cursor retrieveAllFavoriteCompaniesWithPlace();

	public abstract Cursor retrieveCompanyByStandId(long standId);

	public abstract void openExhibitorDialog(ArrayList<Stand> listaDeSelecionados);

	public abstract void openExhibitorDetail(Long exhibitorId);

	public abstract void openChooseExhibitorDialog(Cursor cursor);

	/**
	 * Takes effect on the next render(), which repaints and uploads.
	 */
	public void hideVisitedStands() {
		mShowVisited = false;
		mUpdateFilters = true;
	}

	public void hideFavoritedStands() {
		mShowFavorites = false;
		mUpdateFilters = true;
	}

	public void showVisitedStands() {
		mShowVisited = true;
		mUpdateFilters = true;
	}

	public void showFavoritedStands() {
		mShowFavorites = true;
		mUpdateFilters = true;
	}

	/**
	 * Load the text "Loading..." progress
	 */
	public void setProgressDialog() {
		if (context != null)
			mProgress = ProgressDialog.show(context, null, loadingString, true);
	}

	/**
	 * Possibilitar o usuario interagir com outros botoes enquanto mostra o path
	 * no mapa
	 */
	public void setPathProgressDialog() {
		if (context != null)
			mPathProgress = ProgressDialog.show(context, null,
					calculatingPathString, true);
	}

	/**
	 * Set the stand with the action of update the path when the value is set
	 * 
	 * @param standFrom
	 *            starting stand
	 * @param standTo
	 *            ending stand
	 */
	public void updateTrack(Stand standFrom, Stand standTo) {
		mStandTo = standTo;
		mStandFrom = standFrom;
		isUpdatingTo = true;
		isUpdatingFrom = true;
	}

	/**
	 * Stand selected with the color
	 * 
	 * @param stand
	 *            stand that's being clicked
	 */
	private void colorStandClicked(Stand stand) {
		map.setColor(SELECTED_COLOR);
		map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
				(int) stand.rect.width, (int) stand.rect.height);
		// Uploads at once, without waiting for render().
		texture.draw(map, 0, 0); // textura(buffer) sendo atualizada com a informacao
						// do pixmap(map)
	}

	public void updateStandFrom(Stand stand) {
		mStandFrom = stand;


			drawSelected(stand);

		// mStandTo must already be set here. The flag is only raised when the two stands differ.
		if (mStandFrom.standId != mStandTo.standId) { // se os stands sao diferentes
			isUpdatingFrom = true;
		}

	}

	public void updateStandTo(Stand stand) {
		mStandTo = stand;
	
			drawSelected(stand);
		// mStandFrom must already be set here. The flag is only raised when the two stands differ.
		if (mStandTo.standId != mStandFrom.standId) { // se os stands sao diferentes
			isUpdatingTo = true;
		}

	}

	/**
	 * Method to return the stand with color
	 * 
	 * @param standId
	 *            is the identifier of place in the database
	 * @return stand with id
	 */
	public Stand getStand(long standId) {
		return mStandsHashMap.get(Long.valueOf(standId));

	}

	/**
	 * The previous stand is painted back in its own colour and uploaded before being replaced.
	 */
	public void setStandFrom(Stand stand) {

		if (mStandFrom != null) {
			clearStand(mStandFrom);
		}
		mStandFrom = stand;
		isUpdatingFrom = true;
	}

	public void setStandTo(Stand stand) {

		if (mStandTo != null) {
			clearStand(mStandTo);
		}
		mStandTo = stand;
		isUpdatingTo = true;
	}

	private void clearStand(Stand stand) {
		map.setColor(stand.color);
		map.fillRectangle((int) stand.rect.x, (int) stand.rect.y,
				(int) stand.rect.width, (int) stand.rect.height);
		texture.draw(map, 0, 0);
	}

	public ArrayList<Stand> getListaDeStands() {
		return mStandList;
	}

	public ArrayList<Stand> getListaDeServicos() {
		return mServiceList;
	}
	
	/**
	 * Walls and hidden walls are left out.
	 */
	public ArrayList<Stand> getListaDeServicosVisiveis() {
		ArrayList<Stand> servicos = new ArrayList<Stand>();
		for (Stand service : mServiceList)
			if (!service.type.equals("wall") && !service.type.equals("hidden_wall"))
				servicos.add(service);
		return servicos;
	}

	public void setListaDeServicos(ArrayList<Stand> listaDeServicos) {
		this.mServiceList = listaDeServicos;
	}
	
	/**
	 * Steps by ZOOM_FACTOR; render() clamps the result to the zoom limits.
	 */
	public void zoomIn() {
		if (camera != null) {
			camera.zoom = camera.zoom - ZOOM_FACTOR;
		}
	}

	public void zoomOut() {
		if (camera != null) {
			camera.zoom = camera.zoom + ZOOM_FACTOR;
		}
	}

}
