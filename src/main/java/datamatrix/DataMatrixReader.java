/*
 * Decodes a Data Matrix symbol from a binarized image into a Result carrying its text, raw bytes,
 * corner points and optional metadata. With the PURE_BARCODE hint it assumes an upright, uncropped
 * symbol and reads module centres straight from the bit matrix. Otherwise it takes four candidate
 * corners, uses the transition counts along the edges between them to find the two solid sides,
 * places the fourth corner and sizes the grid, then resamples the region through
 * Detector.sampleGrid. Either way the sampled BitMatrix goes to the shared Decoder, and its byte
 * segments and error-correction level are copied into the Result when present.
 */
package datamatrix;

import barcode.BarcodeFormat;
import barcode.DecodeHint;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.ReaderException;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BitMatrix;
import common.DecoderResult;

import decoder.Decoder;
import detector.Detector;
import edge.Edge;
import edge.EdgeComparator;
import finder.PatternFinder;
import util.ServiceUrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader
        implements Reader {
    /**
     * Returned as the points of a pure-barcode result, where no corners are computed; an empty
     * array has no elements to change, so one instance is shared.
     */
    public static final ResultPoint[] noPoints;
    public final Decoder decoder;

    public DataMatrixReader() {
        this.decoder = new Decoder(0);
    }


    static {
        noPoints = new ResultPoint[0];
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(Detector image, EnumMap hints) throws ReaderException, FormatException, NotFoundException {


        DecoderResult decoderResult;
        ResultPoint[] resultPointArray;
        Decoder decoder = this.decoder;
        // A null hints map takes the detector path.
        if (hints != null && hints.containsKey(DecodeHint.PURE_BARCODE)) {
            // Unrotated, uncropped code: sample the centre of every module
            BitMatrix image2 = image.getBitMatrix();
            // Bounding box of the set pixels; a null from either call ends the decode with
            // NotFound.
            int[] topLeft = image2.getTopLeftOnBit();
            int[] bottomRight = image2.getBottomRightOnBit();
            if (topLeft == null || bottomRight == null) {
                throw NotFoundException.INSTANCE;
            }
            int i = topLeft[0];
            int top = topLeft[1];
            int right;
            // walk along the top row to the end of the first module
            while (i < (right = image2.width) && image2.get(i, top)) {
                ++i;
            }
            // Reaching the image's right edge means the run never ended, so no module width can be
            // measured.
            if (i == right) throw NotFoundException.INSTANCE;
            // The width of the top-left dark run is taken as the module size: a run covering x=10
            // to x=13 stops i at 14 and gives 4.
            int moduleSize = i - topLeft[0];
            if (moduleSize == 0) throw NotFoundException.INSTANCE;
            // Grid size comes from the bounding box: a box 40 pixels wide at module size 4 gives
            // 10 columns, and integer division drops any leftover pixels.
            int columns = (bottomRight[0] - topLeft[0] + 1) / moduleSize;
            int rows = (bottomRight[1] - top + 1) / moduleSize;
            if (columns <= 0 || rows <= 0) {
                throw NotFoundException.INSTANCE;
            }
            // Moves the sampling origin by half a module so that each read hits a module centre.
            // With module size 4 and top-left (10,20), the first sample is at (12,22) and the next
            // column at (16,22).
            top += moduleSize / 2;
            int left = topLeft[0] + moduleSize / 2;
            BitMatrix bits = new BitMatrix(columns, rows);
            int height = 0;
            while (height < rows) {
                int iOffset = top + height * moduleSize;
                int jOffset = 0;
                while (jOffset < columns) {
                    // The first argument is the x coordinate, so jOffset walks columns and height
                    // walks rows.
                    if (image2.get(left + jOffset * moduleSize, iOffset)) {
                        bits.set(jOffset, height);
                    }
                    ++jOffset;
                }
                ++height;
            }
            decoderResult = decoder.decodeMatrix(bits);
            // No corners are located on this path, so the result carries the empty point array.
            resultPointArray = noPoints;
        } else {
            BitMatrix image3 = image.getBitMatrix();
            Detector detector = new Detector(image3);
            PatternFinder patternFinder = (PatternFinder) detector.finder;
            // Four candidate corners in an order not yet known; which one is which is settled
            // below from edge transition counts.
            ResultPoint[] pointA = patternFinder.findCorners();
            ResultPoint pointA1 = pointA[0];
            ResultPoint pointA2 = pointA[1];
            ResultPoint pointB1 = pointA[2];
            ResultPoint pointB2 = pointA[3];
            // The two solid sides of a Data Matrix symbol cross few black/white transitions, so
            // after sorting, the first two edges are taken as those sides.
            ArrayList transitions = new ArrayList(4);
            transitions.add(detector.edgeBetween(pointA1, pointA2));
            transitions.add(detector.edgeBetween(pointA1, pointB1));
            transitions.add(detector.edgeBetween(pointA2, pointB2));
            transitions.add(detector.edgeBetween(pointB1, pointB2));
            Collections.sort(transitions, new EdgeComparator());
            Edge edge1 = (Edge) transitions.get(0);
            Edge edge2 = (Edge) transitions.get(1);
            // Tallies each endpoint of the two chosen edges so the loop below can tell the shared
            // corner from the two ends.
            HashMap pointCount = new HashMap();
            Detector.increment(pointCount, edge1.from);
            Detector.increment(pointCount, edge1.to);
            Detector.increment(pointCount, edge2.from);
            Detector.increment(pointCount, edge2.to);
            ResultPoint point1 = null;
            ResultPoint point2 = null;
            ResultPoint point3 = null;
            // the corner shared by the two edges with fewest transitions is counted twice
            Iterator iterator = pointCount.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ResultPoint key = (ResultPoint) entry.getKey();
                if (((Integer) entry.getValue()).intValue() == 2) {
                    point2 = key;
                    continue;
                }
                // The two points counted once are taken in hash map order, so point1 and point3
                // are not yet oriented; orderPoints arranges them.
                if (point1 == null) {
                    point1 = key;
                    continue;
                }
                point3 = key;
            }
            // If the two lowest edges share no corner, no point reaches a count of 2, point2 stays
            // null and the decode ends with NotFound.
            if (point1 == null || point2 == null || point3 == null) throw NotFoundException.INSTANCE;
            ResultPoint[] points = new ResultPoint[]{point1, point2, point3};
            ResultPoint.orderPoints(points);
            ResultPoint bottomLeft = points[0];
            ResultPoint bottomRight = points[1];
            ResultPoint topLeft2 = points[2];
            // The fourth corner is whichever candidate is not among the three counted points;
            // pointA1 is reused to hold it.
            if (pointCount.containsKey(pointA1)) {
                pointA1 = !pointCount.containsKey(pointA2) ? pointA2 : (!pointCount.containsKey(pointB1) ? pointB1 : pointB2);
            }
            Edge edge3 = detector.edgeBetween(topLeft2, pointA1);
            Edge edge4 = detector.edgeBetween(bottomLeft, pointA1);
            // Each open side's count is rounded up to even and then 2 is added: 13 transitions
            // become 14 and then 16.
            int result = edge3.transitions;
            if ((result & 1) == 1) {
                ++result;
            }
            result += 2;
            int result2 = edge4.transitions;
            if ((result2 & 1) == 1) {
                ++result2;
            }
            result2 += 2;
            // Square unless one count reaches 7/4 of the other. With 16 and 26, 64<182 and
            // 104<112, so the symbol is square; with 16 and 28, 112 is not below 112, so it is
            // rectangular.
            if (result * 4 < result2 * 7 && result2 * 4 < result * 7) {
                // nearly square symbol
                int min = Math.min(result2, result);
                // resultPoint moves the fourth corner one estimated module width further from
                // topLeft2, and resultPoint2 moves it one step further from bottomLeft. The module
                // width is a side length divided by the smaller count.
                float w = (float) Detector.distanceBetween(bottomRight, bottomLeft) / (float) min;
                float abs = ServiceUrlHelper.sqrt(ResultPoint.distance(topLeft2, pointA1));
                ResultPoint resultPoint = new ResultPoint(pointA1.x + w * ((pointA1.x - topLeft2.x) / abs), pointA1.y + w * ((pointA1.y - topLeft2.y) / abs));
                float abs2 = ServiceUrlHelper.sqrt(ResultPoint.distance(bottomRight, topLeft2)) / (float) min;
                float sqrt2 = ServiceUrlHelper.sqrt(ResultPoint.distance(bottomLeft, pointA1));
                ResultPoint resultPoint2 = new ResultPoint(pointA1.x + abs2 * ((pointA1.x - bottomLeft.x) / sqrt2), pointA1.y + abs2 * ((pointA1.y - bottomLeft.y) / sqrt2));
                // A candidate outside the image is dropped. If both are inside, the one whose
                // edges to topLeft2 and bottomLeft differ less in transitions is kept, with ties
                // going to resultPoint. If neither is inside, the corner stays where it was found.
                if (detector.isInside(resultPoint)) {
                    if (detector.isInside(resultPoint2)) {
                        edge3 = detector.edgeBetween(topLeft2, resultPoint);
                        int result3 = Math.abs(edge3.transitions - detector.edgeBetween(bottomLeft, resultPoint).transitions);
                        Edge edge6 = detector.edgeBetween(topLeft2, resultPoint2);
                        resultPoint = !(result3 > Math.abs(edge6.transitions - detector.edgeBetween(bottomLeft, resultPoint2).transitions)) ? resultPoint : resultPoint2;
                    }
                } else if (detector.isInside(resultPoint2)) {
                    resultPoint = resultPoint2;
                } else {
                    resultPoint = null;
                }
                if (resultPoint != null) {
                    pointA1 = resultPoint;
                }
                Edge edge5 = detector.edgeBetween(topLeft2, pointA1);
                edge4 = detector.edgeBetween(bottomLeft, pointA1);
                // One dimension for both axes: the larger count plus one, rounded up to even, so
                // 15 and 13 give 16, while 16 gives 17 and then 18.
                int dimension = Math.max(edge5.transitions, edge4.transitions) + 1;
                if ((dimension & 1) == 1) {
                    ++dimension;
                }
                BitMatrix bits2 = Detector.sampleGrid((BitMatrix) detector.image, topLeft2, bottomRight, bottomLeft, pointA1, dimension, dimension);
                // The returned corners are in the same order as those passed to sampleGrid.
                pointA = new ResultPoint[]{topLeft2, bottomRight, bottomLeft, pointA1};
                decoderResult = decoder.decodeMatrix(bits2);
                resultPointArray = pointA;
            } else {
                // rectangular symbol
                float w = (float) Detector.distanceBetween(bottomRight, bottomLeft) / (float) result;
                // Each side keeps its own count here: the step away from topLeft2 uses result, and
                // the step away from bottomLeft uses result2.
                float abs = ServiceUrlHelper.sqrt(ResultPoint.distance(topLeft2, pointA1));
                ResultPoint resultPoint = new ResultPoint(pointA1.x + w * ((pointA1.x - topLeft2.x) / abs), pointA1.y + w * ((pointA1.y - topLeft2.y) / abs));
                float abs2 = (float) ServiceUrlHelper.sqrt(ResultPoint.distance(bottomRight, topLeft2)) / (float) result2;
                float sqrt2 = (float) ServiceUrlHelper.sqrt(ResultPoint.distance(bottomLeft, pointA1));
                ResultPoint resultPoint2 = new ResultPoint(pointA1.x + abs2 * ((pointA1.x - bottomLeft.x) / sqrt2), pointA1.y + abs2 * ((pointA1.y - bottomLeft.y) / sqrt2));
                if (detector.isInside(resultPoint)) {
                    if (detector.isInside(resultPoint2)) {
                        edge3 = detector.edgeBetween(topLeft2, resultPoint);
                        // Each candidate is scored by how far its two edge transition counts stray
                        // from result and result2. The lower score wins, ties go to resultPoint,
                        // and a candidate inside the image beats one outside.
                        int result3 = Math.abs(result - edge3.transitions) + Math.abs(result2 - detector.edgeBetween(bottomLeft, resultPoint).transitions);
                        int score = Math.abs(result - detector.edgeBetween(topLeft2, resultPoint2).transitions) + Math.abs(result2 - detector.edgeBetween(bottomLeft, resultPoint2).transitions);
                        if (result3 <= score) {
                            resultPoint2 = resultPoint;
                        }
                    } else {
                        resultPoint2 = resultPoint;
                    }
                } else if (!detector.isInside(resultPoint2)) {
                    resultPoint2 = null;
                }
                if (resultPoint2 != null) {
                    pointA1 = resultPoint2;
                }
                Edge edge5 = detector.edgeBetween(topLeft2, pointA1);
                Edge edge6 = detector.edgeBetween(bottomLeft, pointA1);
                // Both axes are sampled separately, each count rounded up to even with nothing
                // added: 11 and 24 give 12 and 24.
                int result4 = edge5.transitions;
                if ((result4 & 1) == 1) {
                    ++result4;
                }
                int result5 = edge6.transitions;
                if ((result5 & 1) == 1) {
                    ++result5;
                }
                BitMatrix bits3 = Detector.sampleGrid((BitMatrix) detector.image, topLeft2, bottomRight, bottomLeft, pointA1, result4, result5);
                pointA = new ResultPoint[]{topLeft2, bottomRight, bottomLeft, pointA1};
                resultPointArray = pointA;
                decoderResult = decoder.decodeMatrix(bits3);
            }
        }
        // Both paths reach this point with decoderResult and resultPointArray set. There is no try
        // block, so anything decodeMatrix throws passes to the caller.
        Result result3 = new Result(decoderResult.text, decoderResult.rawBytes, resultPointArray, BarcodeFormat.DATA_MATRIX);
        ArrayList byteSegments = decoderResult.byteSegments;
        // Metadata is attached only when the decoder supplied it.
        if (byteSegments != null) {
            result3.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result3.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result3;
    }
}
