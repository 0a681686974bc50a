/*
 * Unit tests for CidrSet and its CidrBlock: selecting blocks by their mark, containment, halving a
 * block, and aggregate, which takes unmarked blocks out of marked ones and merges overlaps. Blocks
 * are built from dotted addresses as unsigned BigIntegers. Results are compared either by list
 * equality or by the total number of addresses they cover.
 */
package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.routing.CidrSet.CidrBlock;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CidrSetTest {

    static CidrBlock block(String address, int prefixLength, boolean marked) throws Exception {
        // BigInteger(1, bytes) reads the four address bytes as a non-negative number; the last
        // constructor argument is true for every block built here.
        return new CidrBlock(new BigInteger(1, InetAddress.getByName(address).getAddress()), prefixLength, marked, true);
    }

    /**
     * Adds the blocks straight to set.blocks and copies the result into a list so equals can
     * compare it.
     */
    static List<CidrBlock> aggregate(CidrBlock... blocks) {
        CidrSet set = new CidrSet();
        for (CidrBlock block : blocks) {
            set.blocks.add(block);
        }
        return new ArrayList<>(set.aggregate());
    }

    /**
     * Counts addresses as end minus start plus one for each block, so a /24 adds 256; overlapping
     * blocks would be counted twice.
     */
    static BigInteger size(List<CidrBlock> blocks) {
        BigInteger size = BigInteger.ZERO;
        for (CidrBlock block : blocks) {
            size = size.add(block.getNetworkEnd().subtract(block.getNetworkStart()).add(BigInteger.ONE));
        }
        return size;
    }

    @Test
    public void selectMarkedContainsAndSplit2() throws Exception {
        CidrSet set = new CidrSet();
        set.blocks.add(block("0.0.0.0", 0, true));
        set.blocks.add(block("10.0.0.0", 8, false));
        assertEquals(List.of(block("0.0.0.0", 0, true)), new ArrayList<>(set.selectMarked(true)));
        assertEquals(List.of(block("10.0.0.0", 8, false)), new ArrayList<>(set.selectMarked(false)));

        assertTrue(block("10.0.0.0", 8, true).contains(block("10.255.0.0", 16, true)));
        // A /16 cannot contain the /8 it lies in.
        assertFalse(block("10.0.0.0", 16, true).contains(block("10.0.0.0", 8, true)));
        // Adjacent /8 blocks do not contain each other.
        assertFalse(block("10.0.0.0", 8, true).contains(block("11.0.0.0", 8, true)));

        // A /8 splits into two /9 blocks, the second starting at 10.128.0.0.
        CidrBlock[] halves = block("10.0.0.0", 8, true).split2();
        assertEquals(block("10.0.0.0", 9, true), halves[0]);
        assertEquals(block("10.128.0.0", 9, true), halves[1]);
    }

    @Test
    public void aggregateTakesTheUnmarkedBlocksOutOfTheMarkedOnes() throws Exception {
        // unmarked inside marked: a hole
        List<CidrBlock> routes = aggregate(block("0.0.0.0", 0, true), block("10.0.0.0", 8, false),
                block("127.0.0.1", 32, false));
        assertEquals(BigInteger.ONE.shiftLeft(32).subtract(BigInteger.ONE.shiftLeft(24)).subtract(BigInteger.ONE), size(routes));
        // No remaining route may touch an address inside either hole.
        for (CidrBlock route : routes) {
            assertFalse(route.contains(block("10.1.2.3", 32, true)) || route.contains(block("127.0.0.1", 32, true)));
        }
        // marked inside unmarked: the marked block stays
        assertEquals(List.of(block("10.1.0.0", 16, true)), aggregate(block("10.0.0.0", 8, false), block("10.1.0.0", 16, true)));
        // the same start, unmarked the smaller
        assertEquals(BigInteger.valueOf((1 << 24) - (1 << 16)),
                size(aggregate(block("10.0.0.0", 8, true), block("10.0.0.0", 16, false))));
        // overlapping marked blocks merge
        assertEquals(List.of(block("10.0.0.0", 8, true)), aggregate(block("10.0.0.0", 8, true), block("10.1.0.0", 16, true)));
    }
}
