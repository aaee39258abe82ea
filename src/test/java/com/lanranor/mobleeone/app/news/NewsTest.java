/*
 * Tests the news list order and the news detail, then the link row that each seeded entry shows
 * and where its action button leads, all through the AppHost rule.
 */
package com.lanranor.mobleeone.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.person.PersonDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void listsNewsNewestFirstAndOpensOneWithImageDateAndText() {
		host.open("news");
		List<String> rows = host.rows();
		// Rows come newest first, and row 6 holds the notice entry.
		assertTrue(rows.get(0), rows.get(0).contains("Inscrições abertas"));
		assertTrue(rows.get(1), rows.get(1).contains("NeuroTech confirma presença"));
		assertTrue(rows.get(6), rows.get(6).contains("Aviso"));

		host.click(1);
		View detail = host.content().getView();
		// Formats the expected date from epoch seconds, multiplied by 1000 for milliseconds, in
		// the default locale and time zone, with the pattern the detail is expected to use.
		String date = new SimpleDateFormat("dd 'de' MMMM - HH:mm").format(new Date(1796821200L * 1000));
		assertTrue(AppHost.texts(detail).containsAll(Arrays.asList(date, "NeuroTech confirma presença", "Conheça o estande A1.")));
		// Reads the URI the image loader has registered for the view; startsWith allows anything
		// after the path.
		String image = ImageLoader.getInstance().getLoadingUriForView((ImageView) detail.findViewById(R.id.imageView));
		assertTrue(image, image.startsWith("http://localhost:8089/images/entry/3.png"));
	}

	@Test
	public void theLinkRowShowsWhatTheEntryLinksAndOpensIt() {
		// The seeded entries 2 to 7 link an ongoing, a company, a product, a person, a place and a URL; 8 links nothing.
		String[] links = { "[" + host.activity.getString(R.string.conference) + ", Abertura e gliomas de alto grau]",
				"[" + host.activity.getString(R.string.exhibitor_detail) + ", NEUROTECH SISTEMAS]",
				"[" + host.activity.getString(R.string.product_detail) + ", Parafuso pedicular SP-5]",
				"[" + host.activity.getString(R.string.person) + ", Dra. Ana Ribeiro]", "[" + host.activity.getString(R.string.detail_title_stand) + ", A1]",
				"[" + host.activity.getString(R.string.detail_title_website) + ", http://localhost:8089/social/facebook]" };
		// Entry n shows links[n - 2]: the label for the kind of link, then the linked name or URL.
		for (int entry = 2; entry <= 7; entry++) {
			View view = host.show(NewsDetailFragment.newInstance(entry)).getView();
			assertEquals(links[entry - 2], AppHost.texts(view.findViewById(R.id.linearLayoutLink)).toString());
		}
		View empty = host.show(NewsDetailFragment.newInstance(8)).getView();
		assertEquals(View.GONE, empty.findViewById(R.id.linearLayoutLink).getVisibility());
		// A link to an exhibitor that is not stored is hidden, as in the other modes.
		AppHost.sql("UPDATE entry SET link = '99' WHERE _id = 3");
		View missing = host.show(NewsDetailFragment.newInstance(3)).getView();
		assertEquals(View.GONE, missing.findViewById(R.id.linearLayoutLink).getVisibility());

		// Entry 5 links a person, and its action button opens that person's detail.
		host.show(NewsDetailFragment.newInstance(5)).getView().findViewById(R.id.imageButtonAction).performClick();
		AppHost.idle();
		assertEquals(PersonDetailFragment.class, host.content().getClass());
	}
}
