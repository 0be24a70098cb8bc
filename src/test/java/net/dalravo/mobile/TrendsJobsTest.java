/*
 * Drives the trend (园区动态) and recipe (本园食谱) screens under Robolectric as different accounts and
 * checks what the UI shows against the server's tables and request log. Each test logs in and
 * opens a home-grid tile through openTile, posts through postTrend or postRecipe, and finds list
 * rows by their text with waitRow and row. upload hands the closed edit page's result back to the
 * list, and the list then shows the new entry. Assertions read server rows through trend, recipe
 * and rowOf, which lock on the server object, and read image entries through img.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.dalravo.mobile.recipe.GardenRecipeActivity;
import net.dalravo.mobile.recipe.RecipeEditPageActivity;
import net.dalravo.mobile.trend.TrendEditPageActivity;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Start;

/** Trends and recipes (J85–J94): feeds, posting with photos, full-screen photos, edit, delete. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TrendsJobsTest extends AppTestBase {

	@Test
	public void j85_trendFeed() throws Exception {
		// TEACHER is the role under test here; the SCHOOL and LEADER tests below do get the delete
		// and upload actions this one expects to be absent.
		Activity trends = openTile(TEACHER, "园区动态");
		View row = waitRow(trends, "春天的花园开满了花");
		assertTrue(Start.texts(row).contains("王园长"));
		// a teacher may neither modify nor delete, and has no upload action
		assertFalse(Start.texts(row).contains("删除"));
		assertNull(find(trends.getWindow().getDecorView(), "上传动态"));
		// The first feed request is expected for garden 1001, asking page 1 with a page size of
		// 10.
		assertTrue(logged("/GetTrendList", "gid=1001, page=1, pagesize=10"));
	}

	@Test
	public void j86_trendPhotosFullScreen() throws Exception {
		Activity trends = openTile(LEADER, "园区动态");
		postTrend(trends, "小朋友在种向日葵", 2);
		View row = waitRow(trends, "小朋友在种向日葵");
		GridView grid = (GridView) row.findViewById(R.id.trend_look_gridview);
		// Taps the second photo (position 1). The viewer still receives every URL of the trend and
		// opens on the tapped one.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity viewer = next(trends);
		assertTrue(viewer instanceof ViewPhotoAlbumActivity);
		List<String> urls = viewer.getIntent().getStringArrayListExtra("photo_url_list");
		assertEquals(2, urls.size());
		// The viewer's list keeps the order of ImgList on the server, so index 1 matches on both
		// sides.
		assertEquals(urls.get(1), trend("小朋友在种向日葵").getAsJsonArray("ImgList").get(1).getAsJsonObject()
				.get("ImgUrl").getAsString());
		// "2/2" is the tapped photo's place among the trend's two photos.
		assertNotNull(find(viewer.getWindow().getDecorView(), "2/2"));
	}

	@Test
	public void j87_postTrendWithPhoto() throws Exception {
		Activity trends = openTile(LEADER, "园区动态");
		postTrend(trends, "今天开展了植树活动", 2);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// the feed reloads with the new trend and its photos
		View row = waitRow(trends, "今天开展了植树活动");
		assertTrue(Start.texts(row).contains("共2张照片"));
		JsonObject t = trend("今天开展了植树活动");
		// The poster's id, 12, is checked both as OperId and as the folder in the photo path
		// below.
		assertEquals(12, t.get("OperId").getAsInt());
		String url = t.getAsJsonArray("ImgList").get(0).getAsJsonObject().get("ImgUrl").getAsString();
		assertTrue(url, url.startsWith("http://img-cloud.example/GardenFile/1001/Trend/12/"));
		// the photo was PUT to the bucket and is served from the CDN host
		byte[] served = get(url);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes are a real image rather than
		// an error page.
		assertEquals((byte) 0xFF, served[0]);
		assertEquals((byte) 0xD8, served[1]);
		assertTrue(server.objects.containsKey("cloud-files.oss-cn-hangzhou.aliyuncs.com" + url.substring(24)));
	}

	@Test
	public void j88_deleteTrend() throws Exception {
		Activity trends = openTile(SCHOOL, "园区动态");
		postTrend(trends, "这条动态要删除", 0);
		View row = waitRow(trends, "这条动态要删除");
		row.findViewById(R.id.trend_topic_delete).performClick();
		// The delete action only takes effect after the confirmation dialog's positive button.
		confirm();
		assertTrue(waitFor(() -> ShadowToast.showedToast("删除成功！")));
		assertNull(trend("这条动态要删除"));
		assertTrue(logged("/DeleteTrend", "iskg=1"));
		// The list reloads after the toast, so the test waits for the row to disappear instead of
		// checking once.
		assertTrue(waitFor(() -> row(trends, "这条动态要删除") == null));
	}

	@Test
	public void j89_recipeList() throws Exception {
		Activity recipes = openTile(TEACHER, "本园食谱");
		View row = waitRow(recipes, "本周早餐：小米粥、鸡蛋");
		assertTrue(Start.texts(row).contains("赵医生"));
		assertFalse(Start.texts(row).contains("修改"));
		assertNull(find(recipes.getWindow().getDecorView(), "上传食谱"));
		// the branch garden's recipe is not in this garden's list
		assertNull(row(recipes, "东园周一：番茄鸡蛋面、苹果"));
	}

	@Test
	public void j90_childGardenRecipes() throws Exception {
		GardenRecipeActivity recipes = (GardenRecipeActivity) openTile(SCHOOL, "本园食谱");
		waitRow(recipes, "本周早餐：小米粥、鸡蛋");
		// once the list is in, the title opens the garden picker
		TextView title = (TextView) recipes.findViewById(R.id.actionbar_center_title);
		// The title is tapped only after the child-garden request is logged. settle then gives its
		// response time to arrive.
		assertTrue(waitFor(() -> logged("/GetChildGardenByGid")));
		settle(200);
		((View) title.getParent()).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView gardens = (ListView) popup.getContentView().findViewById(R.id.popup_top_childgarden_listview);
		// A ListView creates no child rows until it is measured and laid out, so getChildAt would
		// return null without this call.
		layout(gardens, 440, 400);
		// Row 0 stands for the own garden, under the screen title; the branch garden follows in
		// row 1.
		assertEquals("本园食谱", ((TextView) gardens.getChildAt(0).findViewById(R.id.pop_child_garden_name)).getText());
		View east = gardens.getChildAt(1);
		assertEquals("阳光幼儿园东园", ((TextView) east.findViewById(R.id.pop_child_garden_name)).getText());
		east.findViewById(R.id.pop_child_item_layout).performClick();
		waitRow(recipes, "东园周一：番茄鸡蛋面、苹果");
		assertEquals("阳光幼儿园东园", title.getText().toString());
		assertNull(row(recipes, "本周早餐：小米粥、鸡蛋"));
		// no upload into another garden
		assertEquals(View.GONE, find(recipes.getWindow().getDecorView(), "上传食谱").getVisibility());
		// Picking the branch garden reloads the list with its id, 1002, in place of 1001.
		assertTrue(logged("/GetRecipeListNew", "gardenid=1002"));
	}

	@Test
	public void j91_recipePhotosFullScreen() throws Exception {
		Activity recipes = openTile(HEALTHCARE, "本园食谱");
		postRecipe(recipes, "午餐：红烧鱼", 1);
		View row = waitRow(recipes, "午餐：红烧鱼");
		GridView grid = (GridView) row.findViewById(R.id.recipe_look_gridview);
		// With one photo, position 0 is the only cell, and the viewer reads 1/1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity viewer = next(recipes);
		assertTrue(viewer instanceof ViewPhotoAlbumActivity);
		assertEquals(img(recipe("午餐：红烧鱼"), 0).get("Picurl").getAsString(),
				viewer.getIntent().getStringArrayListExtra("photo_url_list").get(0));
		assertNotNull(find(viewer.getWindow().getDecorView(), "1/1"));
	}

	@Test
	public void j92_postRecipe() throws Exception {
		Activity recipes = openTile(HEALTHCARE, "本园食谱");
		postRecipe(recipes, "晚餐：蔬菜粥", 2);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		View row = waitRow(recipes, "晚餐：蔬菜粥");
		assertTrue(Start.texts(row).contains("共2张照片"));
		JsonObject r = recipe("晚餐：蔬菜粥");
		// The creator's id, 14, also names the photo folder /Recipe/14/ asserted below.
		assertEquals(14, r.get("Creator").getAsInt());
		assertEquals("赵医生", r.get("CName").getAsString());
		String url = img(r, 1).get("Picurl").getAsString();
		assertTrue(url, url.startsWith("http://img-cloud.example/GardenFile/1001/Recipe/14/"));
		assertEquals((byte) 0xFF, get(url)[0]);
	}

	@Test
	public void j93_editRecipe() throws Exception {
		Activity recipes = openTile(SCHOOL, "本园食谱");
		postRecipe(recipes, "点心：南瓜饼", 2);
		JsonObject before = recipe("点心：南瓜饼");
		String kept = img(before, 1).get("Picurl").getAsString();
		waitRow(recipes, "点心：南瓜饼").findViewById(R.id.recipe_topic_modify).performClick();
		RecipeEditPageActivity edit = (RecipeEditPageActivity) next(recipes);
		EditText text = (EditText) edit.findViewById(R.id.des_edittext);
		assertEquals("点心：南瓜饼", text.getText().toString());
		GridView grid = (GridView) edit.findViewById(R.id.recipe_look_gridview);
		layout(edit);
		// Two photos plus the trailing add cell that pickFromAlbum taps.
		assertEquals(3, grid.getChildCount());
		// remove the first photo, add a new one, change the text
		grid.getChildAt(0).findViewById(R.id.photo_album_gridview_check).performClick();
		confirm();
		takePhoto(edit, R.id.recipe_look_gridview);
		text.setText("点心：南瓜饼、酸奶");
		upload(recipes, edit);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		waitRow(recipes, "点心：南瓜饼、酸奶");
		JsonObject after = recipe("点心：南瓜饼、酸奶");
		// The same RecipeId shows the upload edited the existing recipe instead of adding a new
		// one.
		assertEquals(before.get("RecipeId"), after.get("RecipeId"));
		JsonArray imgs = after.getAsJsonArray("ImgList");
		// 2 − 1 removed + 1 taken = 2. The photo that was second moves to index 0, and the new
		// photo is appended after it.
		assertEquals(2, imgs.size());
		assertEquals(kept, img(after, 0).get("Picurl").getAsString());
		assertTrue(img(after, 1).get("Picurl").getAsString().contains("/Recipe/11/"));
	}

	@Test
	public void j94_deleteRecipe() throws Exception {
		Activity recipes = openTile(LEADER, "本园食谱");
		postRecipe(recipes, "这份食谱要删除", 0);
		waitRow(recipes, "这份食谱要删除").findViewById(R.id.recipe_topic_delete).performClick();
		confirm();
		assertTrue(waitFor(() -> ShadowToast.showedToast("删除成功！")));
		assertNull(recipe("这份食谱要删除"));
		assertTrue(waitFor(() -> row(recipes, "这份食谱要删除") == null));
	}

	/** Neither text nor photo: nothing is sent, for a trend or a recipe; the text stops at 200 characters. */
	@Test
	public void emptyPostsAreRefusedAndTextIsLimited() throws Exception {
		Activity main = loginAs(LEADER);
		Activity trends = tile(main, "园区动态");
		click(trends, "上传动态");
		Activity edit = next(trends);
		// Log entries up to this point are ignored, so the checks at the end cover only the
		// attempts made by this test.
		int from = server.log.size();
		click(edit, "上传");
		assertEquals("描述和照片最多一个不为空!", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) edit.findViewById(R.id.des_edittext);
		// new char[205] is 205 NUL characters; replacing them gives 205 '花'. The field keeps 200
		// of them, and the counter shows the cap.
		text.setText(new String(new char[205]).replace('\0', '花'));
		assertEquals(200, text.length());
		assertEquals("输入字数: 200/200", ((TextView) edit.findViewById(R.id.trend_des_count)).getText().toString());

		Activity recipes = tile(main, "本园食谱");
		click(recipes, "上传食谱");
		edit = next(recipes);
		((EditText) edit.findViewById(R.id.des_edittext)).setText("   ");
		// The trend page already showed the same message, so the toast is cleared to prove the
		// recipe page shows its own.
		ShadowToast.reset();
		click(edit, "上传");
		assertEquals("描述和照片最多一个不为空!", ShadowToast.getTextOfLatestToast());
		// Gives a request that was sent after all time to reach the log before checking that none
		// was.
		settle(200);
		assertFalse(loggedSince(from, "/AddTrend"));
		assertFalse(loggedSince(from, "/AddOrEditRecipe"));
	}

	/** The recipe was deleted on another device meanwhile: the server refuses the edit. */
	@Test
	public void editOfAGoneRecipeFails() throws Exception {
		Activity recipes = openTile(SCHOOL, "本园食谱");
		postRecipe(recipes, "会被别人删掉的食谱", 0);
		waitRow(recipes, "会被别人删掉的食谱").findViewById(R.id.recipe_topic_modify).performClick();
		Activity edit = next(recipes);
		// Removes the row while holding the same lock rowOf takes, imitating a delete from another
		// device.
		synchronized (server) {
			server.table("recipes").remove(recipe("会被别人删掉的食谱"));
		}
		((EditText) edit.findViewById(R.id.des_edittext)).setText("改过的食谱");
		click(edit, "上传");
		// A refused edit still closes the page, with a failure toast and RESULT_CANCELED as its
		// result.
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(edit).getResultCode());
		assertNull(recipe("改过的食谱"));
	}

	// ---- helpers ----

	/** Logs in and taps the home-grid tile with this title; returns the screen it opens. */
	static Activity openTile(String[] account, String title) throws Exception {
		return tile(loginAs(account), title);
	}

	/**
	 * Lays out the home screen first so the grid has cells; fails with the tile's title if no cell
	 * shows that text.
	 */
	static Activity tile(Activity main, String title) {
		layout(main);
		View tile = find(main.findViewById(R.id.home_model_gridview), title);
		assertNotNull("no tile " + title, tile);
		((View) tile.getParent()).performClick();
		Activity screen = next(main);
		assertNotNull(screen);
		return screen;
	}

	/** Opens the edit page from the list's upload action, writes the text, picks photos of the gallery and uploads. */
	static void postTrend(Activity trends, String text, int photos) throws Exception {
		click(trends, "上传动态");
		Activity edit = next(trends);
		assertTrue(edit instanceof TrendEditPageActivity);
		((EditText) edit.findViewById(R.id.des_edittext)).setText(text);
		// With 0 photos the post is text only; the delete tests and the gone-recipe test post this
		// way.
		if (photos > 0) {
			pickFromAlbum(edit, R.id.trend_look_gridview, photos);
		}
		upload(trends, edit);
	}

	/**
	 * Same steps as postTrend, with the recipe screen's upload label, page class and grid id.
	 */
	static void postRecipe(Activity recipes, String text, int photos) throws Exception {
		click(recipes, "上传食谱");
		Activity edit = next(recipes);
		assertTrue(edit instanceof RecipeEditPageActivity);
		((EditText) edit.findViewById(R.id.des_edittext)).setText(text);
		if (photos > 0) {
			pickFromAlbum(edit, R.id.recipe_look_gridview, photos);
		}
		upload(recipes, edit);
	}

	/** Taps the grid's add cell, picks "从相册选择" and ticks that many photos of the gallery in the app's picker. */
	static void pickFromAlbum(Activity edit, int gridId, int photos) throws Exception {
		gallery(photos + 1);
		layout(edit);
		GridView grid = (GridView) edit.findViewById(gridId);
		// The grid's last child is the add cell; it holds photo_album_gridview_add and opens the
		// sheet with "从相册选择".
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_album_gridview_add).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), "从相册选择").performClick();
		pickPhotos(edit, photos);
		settle(100);
	}

	/** Taps the edit page's upload action, waits until it closes and hands its result back. */
	static void upload(Activity list, Activity edit) {
		click(edit, "上传");
		assertTrue("edit page still open; toast: " + ShadowToast.getTextOfLatestToast(),
				waitFor(edit::isFinishing));
		ShadowActivity shadow = Shadows.shadowOf(edit);
		// Robolectric does not route a finished activity's result back by itself. receiveResult
		// passes the code and data to the list, which then reacts as it would on a device.
		Shadows.shadowOf(list).receiveResult(edit.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}


	/** Taps the positive button of the confirmation dialog. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicks the latest dialog, so it must run right after the action that opened the
		// confirmation.
		dialog.findViewById(R.id.style_three_positiveButton_linela).performClick();
	}


	/** Waits until the list shows a row with this text, and returns the row. */
	static View waitRow(Activity activity, String text) {
		// A one-element array lets the lambda keep the row it found, because a lambda cannot
		// assign a local variable.
		View[] found = new View[1];
		assertTrue("no row " + text, waitFor(() -> (found[0] = row(activity, text)) != null));
		return found[0];
	}

	static View row(Activity activity, String text) {
		layout(activity);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pulldown_refreshview);
		// While the pull-to-refresh list is not visible, no row counts as shown, and row returns
		// null.
		if (list.getVisibility() != View.VISIBLE) {
			return null;
		}
		ListView rows = list.getRefreshableView();
		// Only rows that are laid out are searched, so a row scrolled beyond the list's height is
		// not found.
		for (int k = 0; k < rows.getChildCount(); k++) {
			if (Start.texts(rows.getChildAt(k)).contains(text)) {
				return rows.getChildAt(k);
			}
		}
		return null;
	}



	/**
	 * EXACTLY specs force the given size whatever the view asks for, then the view is placed at
	 * the origin.
	 */
	static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}



	static JsonObject trend(String text) {
		return rowOf("trends", "TrendDesc", text);
	}

	static JsonObject recipe(String text) {
		return rowOf("recipes", "Summary", text);
	}

	/**
	 * Returns the first row whose field equals the text exactly, or null. The scan holds the
	 * server lock so it does not overlap a change made under the same lock.
	 */
	static JsonObject rowOf(String table, String field, String text) {
		synchronized (server) {
			for (JsonElement e : server.table(table)) {
				if (text.equals(e.getAsJsonObject().get(field).getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * Throws if the row has no ImgList or fewer than k + 1 images.
	 */
	static JsonObject img(JsonObject recipe, int k) {
		return recipe.getAsJsonArray("ImgList").get(k).getAsJsonObject();
	}

}
