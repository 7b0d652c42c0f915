/*
 * Fills a cluster library's marker options. A single contact gets its company as the title and
 * postcode plus city as the snippet, each only when non-empty. A cluster gets its size as the
 * title and a drawn round badge with that number as its icon. The context is held weakly, and
 * badges are drawn only while it is still available.
 */
package pv.evacuum.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.InputPoint;
import com.twotoasters.clusterkraf.MarkerOptionsChooser;

import java.lang.ref.WeakReference;

/**
 * A contact marker for a single contact, a round icon with the number of contacts for a cluster.
 */
public class ToastedMarkerOptionsChooser extends MarkerOptionsChooser
{
	/**
	 * Fill colour of the cluster badge, as ARGB.
	 */
	private static final int				CLUSTER_COLOR	= 0xFF1A4F8B;
	
	/**
	 * Weak, so the chooser does not keep the context from being collected. When it is gone,
	 * clusters fall back to the default icon.
	 */
	private final WeakReference<Context>	m_contextRef;
	
	/**
	 * The input point is not needed: every marker is chosen from its own cluster.
	 */
	public ToastedMarkerOptionsChooser( Context context, InputPoint inputPoint )
	{
		this.m_contextRef = new WeakReference<Context>( context );
	}
	
	@Override
	public void choose( MarkerOptions markerOptions, ClusterPoint clusterPoint )
	{
		// A size of one means an ordinary contact marker. Any larger size means a cluster badge.
		if( clusterPoint.size() == 1 )
		{
			// Only position and id are known before the details load, so the text fields may be empty.
			Contact contact = (Contact) clusterPoint.getPointAtOffset(0).getTag();
			if( contact.company.length() > 0 )
			{
				markerOptions.title( contact.company );
			}
			// Merged and trimmed as in the contact dialog. An empty result sets no snippet.
			String place = (contact.zip + " " + contact.city).trim();
			if( place.length() > 0 )
			{
				markerOptions.snippet( place );
			}
		}
		else
		{
			String count = String.valueOf( clusterPoint.size() );
			markerOptions.title( count );
			Context context = m_contextRef.get();
			if( context != null )
			{
				// The count is drawn into a new bitmap on every call.
				markerOptions.icon( BitmapDescriptorFactory.fromBitmap( getClusterBitmap( context, count ) ) );
			}
		}
	}
	
	private Bitmap getClusterBitmap( Context context, String count )
	{
		float density = context.getResources().getDisplayMetrics().density;
		// 36 dp converted to pixels, for example 72 px at density 2. The bitmap is square.
		int size = (int) (36 * density);
		Bitmap bitmap = Bitmap.createBitmap( size, size, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		
		Paint circle = new Paint( Paint.ANTI_ALIAS_FLAG );
		circle.setColor( CLUSTER_COLOR );
		// The radius is half the side, so the circle touches all four edges.
		canvas.drawCircle( size / 2f, size / 2f, size / 2f, circle );
		
		Paint text = new Paint( Paint.ANTI_ALIAS_FLAG );
		text.setColor( Color.WHITE );
		// 14 sp-like size scaled by density, for example 28 px at density 2.
		text.setTextSize( 14 * density );
		text.setTextAlign( Paint.Align.CENTER );
		text.setFakeBoldText( true );
		// baseline so that the text is centred vertically
		float y = size / 2f - (text.descent() + text.ascent()) / 2f;
		// The text is drawn horizontally centred at x because the paint's alignment is CENTER.
		canvas.drawText( count, size / 2f, y, text );
		return bitmap;
	}
}
