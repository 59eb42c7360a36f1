/*
 * Stores a mesh for drawing as direct, native-order NIO buffers of vertex positions, normals,
 * texture coordinates and indices, plus optional lists of Vector3f. Each setter either reuses the
 * current buffer when its size test passes or allocates a new direct buffer, writes the data, and
 * sets the position back to 0 so a reader starts at the first element. setMeshData takes indexed
 * import data and expands it into one vertex, normal and texture pair per index, then marks the
 * mesh valid. The copy constructor either shares every buffer, list and array with its source or
 * duplicates them.
 */
package com.alriria.engine.scene.data;

import android.util.Log;

import com.alriria.engine.imports.ImportIndexedFaceSet;
import com.alriria.engine.math.Vector3f;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class MeshData extends ModelData {

	private static final String LOG_TAG = "MeshData";
	
	/**
	 * Byte sizes of one element, four for a float and two for a short index; buffer sizes in bytes
	 * are element counts times these.
	 */
	private static final int VERTEX_BYTES = 4;
	private static final int NORMAL_BYTES = 4;
	private static final int INDEX_BYTES = 2;
	private static final int TEXTURE_BYTES = 4;

	/**
	 * Volatile so that a setValid call on one thread is seen by another thread reading isValid;
	 * setMeshData sets it true as its last step.
	 */
	protected volatile boolean isValid = false;

	/**
	 * Set true by setIndices once the index buffer holds data, and carried over by the copy
	 * constructor.
	 */
	private boolean indexBufferValid = false;

	/**
	 * Set true only by setVertices(float[], int, int), which the float-array setters and
	 * setMeshData reach, and carried over by the copy constructor.
	 */
	private boolean vertexBufferValid = false;

	private boolean disableLighting = false;

	protected FloatBuffer vertexBuffer;

	protected ShortBuffer indexBuffer;

	protected FloatBuffer normalBuffer;

	protected FloatBuffer textureBuffer;

	protected ArrayList<Vector3f> vertices;

	protected ArrayList<Vector3f> normals;

	protected int numberOfVertices;

	protected String textureFile;

	protected short[] indices;

	protected ByteBuffer[] textureData;
	private byte coordSize;

	public MeshData() {
	}

	/**
	 * Delegates to the five-argument constructor, so the import's indexed data is expanded through
	 * setMeshData.
	 */
	public MeshData(final ImportIndexedFaceSet binaryDataObject) {
		this(
				binaryDataObject.getVertices(), 
				binaryDataObject.getIndices(), 
				binaryDataObject.getNormals(),
				binaryDataObject.getNormalIndices(),
				binaryDataObject.getTextureCoords()
		);
	}

	public MeshData(final MeshData meshData) {
		this(meshData, false);
	}

	/**
	 * With copy false the new mesh shares the lists, the index array and all four buffers with the
	 * source, so writes through either object show in both; with copy true these are duplicated.
	 * The textureData array and texture file name are shared in both modes, and ModelData shares
	 * the material.
	 */
	public MeshData(final MeshData meshData, final boolean copy) {
		super(meshData, copy);

		if (copy) {
			this.vertices = copyVectorList(meshData.vertices);
			this.normals = copyVectorList(meshData.normals);
		} else {
			this.vertices = meshData.vertices;
			this.normals = meshData.normals;
		}

		// A null index array stays null in both modes.
		if (copy && meshData.indices != null) {
			this.indices = new short[meshData.indices.length];
			System.arraycopy(meshData.indices, 0, this.indices, 0, meshData.indices.length);
		} else {
			this.indices = meshData.indices;
		}

		disableLighting = meshData.disableLighting;
		numberOfVertices = meshData.numberOfVertices;
		vertexBufferValid = meshData.vertexBufferValid;

		// The field starts false, so copying only a true value still leaves it equal to the
		// source's flag.
		if (meshData.indexBufferValid) {
			indexBufferValid = meshData.indexBufferValid;
		}

		// Each non-null buffer is cloned into a new direct buffer; null buffers stay null.
		if (copy) {
			if (meshData.vertexBuffer != null) {
				vertexBuffer = clone(meshData.vertexBuffer);
			}

			if (meshData.indexBuffer != null) {
				indexBuffer = clone(meshData.indexBuffer);
			}

			if (meshData.normalBuffer != null) {
				normalBuffer = clone(meshData.normalBuffer);
			}

			if (meshData.textureBuffer != null) {
				textureBuffer = clone(meshData.textureBuffer);
			}
		} else {
			vertexBuffer = meshData.vertexBuffer;
			indexBuffer = meshData.indexBuffer;
			normalBuffer = meshData.normalBuffer;
			textureBuffer = meshData.textureBuffer;
		}

		textureData = meshData.textureData;
		coordSize = meshData.coordSize;
		
		textureFile = meshData.textureFile;
		isValid = meshData.isValid;
	}

	public MeshData(List<Vector> vertices) {
		setVertices(vertices);
	}

	public MeshData(final float[] vertices) {
		this(vertices, null);
	}

	public MeshData(final float[] vertices, final short[] indices) {
		this(vertices, indices, null, null, null);
	}

	public MeshData(float[] vertices, short[] indices, float[] textureCoords) {
		this(vertices, indices, null, null, textureCoords);
	}

	public MeshData(final float[] vertices, final short[] indices,
			final float[] normals, short[] normalIndices,
			float[] textureCoords) {

		 setMeshData(vertices, indices, normals, normalIndices, textureCoords);
	}
	
	/**
	 * Allocates capacity times 4 bytes, so a 9-float buffer gets 36 bytes. After the rewind, put
	 * copies from position 0 up to the original's limit, and any floats past that limit stay zero
	 * in the clone. Both buffers end at position 0, so the original's previous position is lost.
	 */
	public FloatBuffer clone(FloatBuffer original) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(original.capacity() * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer clone = byteBuffer.asFloatBuffer();
        ((Buffer) original).rewind();
        clone.put(original);
        ((Buffer) clone).rewind();
        ((Buffer) original).rewind();
        return clone;
    }
	
	/**
	 * Works like the FloatBuffer clone with 2 bytes per short, so a 6-index buffer gets 12 bytes.
	 */
	public ShortBuffer clone(ShortBuffer original) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(original.capacity() * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer clone = byteBuffer.asShortBuffer();
        ((Buffer) original).rewind();
        clone.put(original);
        ((Buffer) clone).rewind();
        ((Buffer) original).rewind();
        return clone;
    }

	/**
	 * Returns a MeshData, so a copy of a mesh carries its geometry and not only the material.
	 */
	@Override
	public ObjectData copy(boolean copy) {
		return new MeshData(this, copy);
	}

	/**
	 * Returns null for null input; otherwise a new list, in the same order, of new Vector3f
	 * objects built from each element.
	 */
	public ArrayList<Vector3f> copyVectorList(final ArrayList<Vector3f> vectors) {
		final ArrayList<Vector3f> copy;

		if (vectors == null) {
			copy = null;
		} else {
			copy = new ArrayList<Vector3f>();

			for (final Vector3f vector : vectors) {
				copy.add(new Vector3f(vector));
			}
		}

		return copy;
	}

	public ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}

	public FloatBuffer getNormalBuffer() {
		return normalBuffer;
	}

	public int getNumberOfVertices() {
		return numberOfVertices;
	}

	public FloatBuffer getTextureBuffer() {
		return textureBuffer;
	}

	public ByteBuffer[] getTextureData() {
		return textureData;
	}

	public FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public boolean isIndexBufferValid() {
		return indexBufferValid;
	}

	public boolean isLightingDisabled() {
		return disableLighting;
	}

	public boolean isValid() {
		return isValid;
	}

	public boolean isVertexBufferValid() {
		return vertexBufferValid;
	}

	public void setIndexBuffer(final ShortBuffer indexBuffer) {
		this.indexBuffer = indexBuffer;
	}

	/**
	 * Null only sets the field to null and leaves indexBuffer and the flag as they were. A buffer
	 * whose capacity equals the array length is reused; otherwise a new one of length times 2
	 * bytes is allocated, e.g. 36 indices need 72 bytes.
	 */
	public void setIndices(short[] indices) {
		this.indices = indices;

		if (this.indices != null) {
			if (indexBuffer != null && this.indices.length == indexBuffer.capacity()) {
				((Buffer) indexBuffer).position(0);
			} else {
				final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(
						INDEX_BYTES * this.indices.length);
				byteBuffer.order(ByteOrder.nativeOrder());
				indexBuffer = byteBuffer.asShortBuffer();
			}

			// put starts at position 0, which both branches ensure, and the rewind afterwards lets
			// readers start at the first index.
			indexBuffer.put(this.indices);
			((Buffer) indexBuffer).position(0);
			indexBufferValid = true;
		}
	}
	
	/**
	 * Same expansion as the five-argument setMeshData, with the arrays taken from the import
	 * object.
	 */
	public void setMeshData(final ImportIndexedFaceSet binaryDataObject) {
		setMeshData(
				binaryDataObject.getVertices(), 
				binaryDataObject.getIndices(), 
				binaryDataObject.getNormals(),
				binaryDataObject.getNormalIndices(),
				binaryDataObject.getTextureCoords()
		);
	}

	/**
	 * indices must not be null because its length is read first. The output holds one vertex per
	 * index, so 6 indices give 18 floats and numberOfVertices 6. The indices field and indexBuffer
	 * are left unchanged.
	 */
	public void setMeshData(final float[] vertices, final short[] indices, float[] normals, short[] normalIndices,
			final float[] textureCoords) {

		Log.i(LOG_TAG, "Set Mesh Data");

		Log.i(LOG_TAG, "Set Vertices: " + indices.length * 3);
		int idx;
		final float[] vertBuffer = new float[indices.length * 3];

		for (int i = 0; i < indices.length; i++) {
			// Each index picks three consecutive floats, so index 5 reads floats 15, 16 and 17.
			// Shorts are signed, so an index above 32767 is read as unsigned.
			idx = (indices[i] & 0xFFFF) * 3;
			vertBuffer[i * 3] = vertices[idx];
			vertBuffer[i * 3 + 1] = vertices[idx + 1];
			vertBuffer[i * 3 + 2] = vertices[idx + 2];
		}

		// setVertices(float[]) sets numberOfVertices to indices.length and marks the vertex buffer
		// valid.
		setVertices(vertBuffer);

		// Without separate normal indices, normals are looked up with the vertex indices and so
		// must be laid out like the vertices.
		if (normalIndices == null) {
			normalIndices = indices;
		}

		// When normals is null the normal buffer keeps whatever it held before.
		if (normals != null && normalIndices != null) {
			Log.i(LOG_TAG, "Set Normals: " + normalIndices.length * 3);
			final float[] normBuffer = new float[normalIndices.length * 3];

			for (int i = 0; i < normalIndices.length; i++) {
				idx = (normalIndices[i] & 0xFFFF) * 3;
				normBuffer[i * 3] = normals[idx];
				normBuffer[i * 3 + 1] = normals[idx + 1];
				normBuffer[i * 3 + 2] = normals[idx + 2];
			}
			setNormals(normBuffer);
		}

		// Texture coordinates given per vertex are remapped through the indices like the vertices;
		// others are stored as given. This call also resets textureFile.
		float[] texBuffer = textureCoords;
		// Example: 8 vertices (24 floats) with 16 texture floats count as per-vertex coordinates,
		// and with 12 indices the result has 24 floats.
		if (textureCoords != null && textureCoords.length == vertices.length / 3 * 2) {
			texBuffer = new float[indices.length * 2];
			for (int i = 0; i < indices.length; i++) {
				idx = (indices[i] & 0xFFFF) * 2;
				texBuffer[i * 2] = textureCoords[idx];
				texBuffer[i * 2 + 1] = textureCoords[idx + 1];
			}
		}
		// With null coordinates the previous texture buffer is kept.
		setTextureCoords(texBuffer);
		// Set last, after every buffer has been written.
		setValid(true);
	}

	public void setNormalBuffer(final FloatBuffer normalBuffer) {
		this.normalBuffer = normalBuffer;
	}

	/**
	 * Keeps the list itself and writes each vector's tuple in list order; the size is three floats
	 * per vector, e.g. 10 normals give 120 bytes. A null list throws NullPointerException at
	 * size().
	 */
	public void setNormals(final ArrayList<Vector3f> normals) {
		this.normals = normals;
		final int neededSize = this.normals.size() * 3 * NORMAL_BYTES;

		if (normalBuffer != null && neededSize == normalBuffer.capacity()) {
			((Buffer) normalBuffer).position(0);
		} else {
			final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(neededSize);
			byteBuffer.order(ByteOrder.nativeOrder());
			normalBuffer = byteBuffer.asFloatBuffer();
		}

		for (final Vector3f v : this.normals) {
			normalBuffer.put(v.getTuple());
		}

		((Buffer) normalBuffer).position(0);
	}

	public void setNormals(final float[] normals) {
		setNormals(normals, normals.length);
	}

	public void setNormals(final float[] normals, final int numberOfNormals) {
		setNormals(normals, numberOfNormals, 0);
	}

	/**
	 * floatCount floats are copied from the start of normals, while minimumReserve counts vectors.
	 * Example: floatCount 9 and minimumReserve 5 give 5 × 3 × 4 = 60 bytes, room for 15 floats, of
	 * which the last 6 are not written.
	 */
	public void setNormals(final float[] normals, final int floatCount,
			int minimumReserve) {
		
		int count = floatCount / 3;
		final int neededSize = (count < minimumReserve ? minimumReserve : count) * 3 * NORMAL_BYTES;

		if (normalBuffer != null && neededSize == normalBuffer.capacity()) {
			((Buffer) normalBuffer).position(0);
		} else {
			final ByteBuffer byteBuffer = ByteBuffer
					.allocateDirect(neededSize);
			byteBuffer.order(ByteOrder.nativeOrder());
			normalBuffer = byteBuffer.asFloatBuffer();
		}

		normalBuffer.put(normals, 0, floatCount);
		((Buffer) normalBuffer).position(0);
	}

	/**
	 * textureFile is replaced even when textureCoords is null. A buffer whose float capacity
	 * equals the array length is reused; otherwise a new one of length times 4 bytes is allocated,
	 * e.g. 24 coordinates need 96 bytes.
	 */
	public void setTexture(final float[] textureCoords,
			final int textureResourceId, final String textureFile) {
		
		this.textureFile = textureFile;

		if (textureCoords != null) {
			
			if (textureBuffer != null && textureCoords.length == textureBuffer.capacity()) {
				((Buffer) textureBuffer).position(0);
			} else {
				Log.i(LOG_TAG, "Set Texture Coords: " + textureCoords.length);
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(
						textureCoords.length * TEXTURE_BYTES);
				byteBuffer.order(ByteOrder.nativeOrder());
				textureBuffer = byteBuffer.asFloatBuffer();
			}
			
			textureBuffer.put(textureCoords);
			((Buffer) textureBuffer).position(0);
		}
	}

	public void setTextureBuffer(final FloatBuffer textureBuffer) {
		this.textureBuffer = textureBuffer;
	}

	public void setTextureCoords(final float[] textureCoords) {
		setTexture(textureCoords, -1, "");
	}

	public void setTextureData(final ByteBuffer[] textureData) {
		this.textureData = textureData;
	}

	public void setValid(final boolean isReady) {
		isValid = isReady;
	}

	public void setVertexBuffer(final FloatBuffer vertexBuffer) {
		this.vertexBuffer = vertexBuffer;
	}

	/**
	 * Keeps the list reference, sets numberOfVertices to its size and writes each tuple in order
	 * from position 0; a new buffer is sized at three floats per vertex, e.g. 4 vertices give 48
	 * bytes.
	 */
	public void setVertices(final ArrayList<Vector3f> vertices) {
		this.numberOfVertices = vertices.size();
		this.vertices = vertices;
		final int neededSize = this.vertices.size() * 3 * VERTEX_BYTES;

		if (vertexBuffer != null && neededSize <= vertexBuffer.capacity()) {
			((Buffer) vertexBuffer).position(0);
		} else {
			final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(neededSize);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
		}

		for (final Vector3f v : this.vertices) {
			vertexBuffer.put(v.getTuple());
		}

		((Buffer) vertexBuffer).position(0);
	}

	public void setVertices(final List<Vector> vertices) {
		setVertices(vertices, 0);
	}

	/**
	 * Only the tuples are written; the list is not stored. minimumReserve counts vertices, so 4
	 * vertices with a reserve of 10 allocate 10 × 3 × 4 = 120 bytes while numberOfVertices stays
	 * 4.
	 */
	public void setVertices(final List<Vector> vertices,
			final int minimumReserve) {

		numberOfVertices = vertices.size();
		final int neededSize = (numberOfVertices < minimumReserve
				? minimumReserve : numberOfVertices) * 3 * VERTEX_BYTES;

		if (vertexBuffer != null && neededSize <= vertexBuffer.capacity()) {
			((Buffer) vertexBuffer).position(0);
		} else {
			final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(neededSize);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
		}

		for (final Vector v : vertices) {
			vertexBuffer.put(v.getTuple());
		}
		((Buffer) vertexBuffer).position(0);
	}

	/**
	 * Set the vertex buffer of the object, the float array should be in groups
	 * of three representing vectors in 3D space. Ex: {x1, y1, z1, x2, y2, z2}
	 * 
	 * @param vertexData
	 *            Float array containing vertex data
	 */
	public void setVertices(final float[] vertexData) {
		// Uses every float in the array.
		setVertices(vertexData, vertexData.length);
	}

	/**
	 * Set the vertex buffer of the object, the float array should be in groups
	 * of three representing vectors in 3D space. Ex: {x1, y1, z1, x2, y2, z2}
	 * 
	 * @param vertexData
	 *            Float array containing vertex data
	 * @param amount
	 *            Number of floats of vertexData to use
	 */
	public void setVertices(final float[] vertexData, final int amount) {
		setVertices(vertexData, amount, 0);
	}

	/**
	 * Set the vertex buffer of the object, the float array should be in groups
	 * of three representing vectors in 3D space. Ex: {x1, y1, z1, x2, y2, z2}
	 * 
	 * @param vertexData
	 *            Float array containing vertex data
	 * @param numberOfBytes
	 *            Number of floats of vertexData to use
	 * @param numberOfBytesToReserve
	 *            Optional minimum number of bytes to use
	 */
	public void setVertices(final float[] vertexData, final int numberOfBytes,
			final int numberOfBytesToReserve) {
		
		// Example: numberOfBytes 12 gives 4 vertices and 48 bytes, and numberOfBytesToReserve 100
		// raises a new allocation to 100 bytes, room for 25 floats. A buffer whose byte size is at
		// least neededSize is kept, so floats beyond those written keep earlier values.
		numberOfVertices = numberOfBytes / 3;
		int neededSize = numberOfBytes * VERTEX_BYTES;
		
		if (neededSize < numberOfBytesToReserve) {
			neededSize = numberOfBytesToReserve;
		}

		if (vertexBuffer != null
				&& neededSize <= vertexBuffer.capacity() * VERTEX_BYTES) {
			((Buffer) vertexBuffer).position(0);
		} else {
			final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(neededSize);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
		}

		// Writes from position 0, where both branches leave it; a count larger than the array
		// throws IndexOutOfBoundsException.
		vertexBuffer.put(vertexData, 0, numberOfBytes);
		((Buffer) vertexBuffer).position(0);
		vertexBufferValid = true;
	}

	@Override
	public void update() {

	}
}
