/*
 * Draws a textured square with OpenGL ES 1.x. The static initializer fills vertex,
 * texture-coordinate and index buffers once, and every instance shares them. Each instance holds
 * only the texture name that loadTex produced from an asset under "textures/". render binds that
 * texture and draws the square as two triangles, so the caller must already have enabled the
 * vertex and texture-coordinate arrays and set the transform.
 */
package com.galvoto.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Img {
	//variables for render
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texBuffer;
    private static ShortBuffer indexBuffer;
    private int tex = 0;
    	    
	public Img(GL10 gl, String texName) {
		tex = loadTex(gl, texName);
	}

	/**
	 * Quad of side 1 centred on the origin. Corners run top-left, top-right, bottom-right,
	 * bottom-left, and the texture coordinates and indices below follow that order. The texture
	 * lies turned half a turn (the top-left corner gets the image's bottom-right): the renderers
	 * turn upright pictures back by 180 degrees, and aim the cannon and droid at 90 + angle.
	 */
	private static void initShape(){
		float coord[] = {
			-0.5f,  0.5f,
			 0.5f,  0.5f,
			 0.5f, -0.5f,
			-0.5f, -0.5f
		};		
		
        //init buffer
		ByteBuffer bb = ByteBuffer.allocateDirect(48);
		// Direct buffers in native byte order let GL read the floats straight from memory.
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();

		// 4 corners × 2 floats × 4 bytes = 32 bytes.
		bb = ByteBuffer.allocateDirect(2 * 4 * 4);
		bb.order(ByteOrder.nativeOrder());
		texBuffer = bb.asFloatBuffer();

		// 2 triangles × 3 indices × 2 bytes = 12 bytes.
		bb = ByteBuffer.allocateDirect(3 * 2 * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();

		int i, j;
        // Copies coord corner by corner: x goes to slot 2*i and y to slot 2*i+1.
        for (i=0; i<4; i++) {
        	for (j=0; j<2; j++) 
        		vertexBuffer.put(coord[2*i+j]);        	
        }
        
        // The (s,t) pairs per corner are (1,1), (0,1), (0,0), (1,0).
        texBuffer.put(1.0f);
        texBuffer.put(1.0f);
        texBuffer.put(0.0f);
        texBuffer.put(1.0f); 
        texBuffer.put(0.0f);
        texBuffer.put(0.0f);
        texBuffer.put(1.0f);
        texBuffer.put(0.0f);
        
        // Triangles (0,1,2) and (0,3,2) share the 0–2 diagonal and together cover the square.
        indexBuffer.put((short)0);
        indexBuffer.put((short)1);
        indexBuffer.put((short)2);
        indexBuffer.put((short)0);
        indexBuffer.put((short)3);
        indexBuffer.put((short)2);
		
        // Each put moved the position forward. GL reads from the current position, so without this
        // rewind it would start past the data.
        vertexBuffer.position(0);
        texBuffer.position(0);
        indexBuffer.position(0);
	}
	
	static {
		initShape();
	}
	
	public void render(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}
	
    //load texture	
	public static int loadTex(GL10 gl, String texFileName) {		
		// 0 means no texture, which is also returned when there is no context.
		int tex = 0;
		if (MainMenuActivity.singleton == null)
			return tex;
		
		Context thisContext = MainMenuActivity.singleton;		
		String texPath = "textures/" + texFileName;		
		
		int[] textures = new int[1];
		// The new name is bound first, so the filter settings and the upload below apply to it.
		gl.glGenTextures(1, textures, 0);
		tex = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);		
		// No mipmaps are uploaded, so the minifying filter must stay a non-mipmap mode.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
						
		InputStream is;
		try {
			is = thisContext.getAssets().open(texPath);
		} catch (IOException e) {		
			// Frees the unused texture name when the asset can't be opened.
			gl.glDeleteTextures(1, textures, 0);
			return 0;
		}		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes to 16-bit colour without alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;			  	      
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
		}

		// Uploads level 0 to the bound texture. GL keeps its own copy, so the bitmap can be
		// recycled next.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);		
		bitmap.recycle();
		return tex;
	}
}
