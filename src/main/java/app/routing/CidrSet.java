/*
 * Holds a sorted set of IPv4 or IPv6 CIDR blocks, each marked or unmarked, and reduces them to the
 * marked address space that no unmarked block covers. Blocks are ordered by network start, with
 * the smaller block first on a tie. aggregate walks them in that order through a priority queue
 * and splits blocks with split2 until no marked block that is kept overlaps an unmarked one.
 * Network bounds come from bound and are cached on first use.
 */
package app.routing;

import zip.helpers.ZipHelper;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.TreeSet;
import java.util.Vector;

public class CidrSet {

	/**
	 * Ordered by CidrBlock.compareTo, so two blocks with the same start and prefix length count as
	 * one even if their marks differ; the one added first stays.
	 */
	public TreeSet<CidrBlock> blocks;

	/**
	 * Returns a new Vector of the blocks whose marked flag equals b, in set order.
	 */
	public Collection<CidrBlock> selectMarked(boolean b){
		Vector<CidrBlock> out=new Vector<CidrBlock>();
		for(CidrBlock cidr:this.blocks){
			if(cidr.marked==b){
				out.add(cidr);
			}
		}
		return out;
	}

	/* Merges overlapping blocks; where a marked and an unmarked block overlap, the larger one is split. */
	public Collection<CidrBlock> aggregate(){

		// The queue uses the same ordering, so each poll gives the lowest start and, on a tie, the
		// smaller block; r1 is the block carried forward.
		PriorityQueue<CidrBlock> queue=new PriorityQueue<CidrBlock>(this.blocks);

		TreeSet<CidrBlock> out=new TreeSet<>();

		CidrBlock r1=queue.poll();

		while(r1!=null){

			CidrBlock r2=queue.poll();

			if(r2==null || r1.getNetworkEnd().compareTo(r2.getNetworkStart())==-1){
				out.add(r1);
				r1=r2;
				continue;
			}

			// overlap condition
			if(r1.getNetworkStart().equals(r2.getNetworkStart()) && r1.prefixLength>=r2.prefixLength){
				if(r1.marked != r2.marked){
					CidrBlock[] q2=r2.split2();

					// The contains checks stop a half that is already queued from being processed
					// twice.
					if(!queue.contains(q2[1])) {
						queue.add(q2[1]);
					}
					if(!q2[0].getNetworkEnd().equals(r1.getNetworkEnd()) && !queue.contains(q2[0])) {
						queue.add(q2[0]);
					}
				}else{
					// Same mark: the larger r2 covers r1, so it replaces r1.
					r1=r2;
				}
				continue;
			}

			// Here r2 starts inside r1 and, being a CIDR block, lies within it; with the same mark
			// r2 adds nothing and is discarded.
			if(r1.marked == r2.marked){
				continue;
			}
			// Opposite marks: r1 is halved, r2 goes back to the queue, and r1 continues as its
			// lower half, so r2 is met again against a smaller block.
			CidrBlock[] q1split=r1.split2();
			// A second half with r2's prefix length can only be r2 itself, because r2 starts after
			// r1's start; skipping it keeps the opposite-marked copy out.
			if(q1split[1].prefixLength != r2.prefixLength){
				queue.add(q1split[1]);
			}

			queue.add(r2);

			r1=q1split[0];

		}

		// Unmarked blocks were kept only to carve up the marked ones and are left out of the
		// result.
		Vector<CidrBlock> out2=new Vector<CidrBlock>();
		for(CidrBlock cidr:out){
			if(cidr.marked){
				out2.add(cidr);
			}
		}

		return out2;
	}


	public CidrSet(){
		this.blocks=new TreeSet<>();
	}

	/**
	 * compareTo and equals both use only network start and prefix length, so the host bits of
	 * address and the marked flag do not affect identity or order.
	 */
	public static class CidrBlock implements Comparable {

		public BigInteger address;
		public int prefixLength;
		public boolean marked;
		public boolean ipv4;

		/**
		 * Filled lazily by the getters; address and prefixLength must not change after the first
		 * call or the cached bounds no longer match.
		 */
		public BigInteger networkStart;
		public BigInteger networkEnd;

		@Override
		public int compareTo(Object b){

			int ret=getNetworkStart().compareTo(((CidrBlock)b).getNetworkStart());
			if(ret==0){
				if(this.prefixLength>((CidrBlock)b).prefixLength){
					ret=-1;
				} else if(((CidrBlock)b).prefixLength==this.prefixLength){
					ret=0;
				}else{
					ret=1;
				}
			}

			return ret;
		}

		public BigInteger getNetworkStart(){
			if(this.networkStart==null){
				this.networkStart=bound(false);
			}
			return this.networkStart;
		}
		public BigInteger getNetworkEnd(){
			if(this.networkEnd==null){
				this.networkEnd=bound(true);
			}
			return this.networkEnd;
		}

		public final BigInteger bound(boolean hi){

			BigInteger addr=this.address;
			int max=(ipv4?32:128);

			int maskSize=max-this.prefixLength;
			for(int i=0;i<maskSize;i++){
				if(hi){
					addr=addr.setBit(i);
				}else{
					addr=addr.clearBit(i);
				}
			}

			return addr;
		}

		public boolean contains(CidrBlock b){
			BigInteger loA=this.getNetworkStart();
			BigInteger upA=this.getNetworkEnd();
			BigInteger loB=b.getNetworkStart();
			BigInteger upB=b.getNetworkEnd();

			// This block contains b when its start is at or below b's start and its end is at or
			// above b's end; a block contains itself.
			boolean andLo=(loA.compareTo(loB)!=1);
			boolean andUp=(upA.compareTo(upB)!=-1);
			return andLo && andUp;
		}

		@Override
		public boolean equals(Object b){
			if(!(b instanceof CidrBlock)){
				return super.equals(b);
			}

			return this.prefixLength==((CidrBlock) b).prefixLength && ((CidrBlock) b).getNetworkStart().equals(this.getNetworkStart());
		}

		public CidrBlock(BigInteger address, int prefixLength, boolean marked, boolean ipv4){
			this.address=address;
			this.prefixLength=prefixLength;
			this.marked=marked;
			this.ipv4=ipv4;
		}

		public CidrBlock(LabeledValue entry, boolean marked){
			this.marked=marked;
			// The payload is split into four decimal parts, most significant first. The first is
			// parsed as a long so that a leading part of 128 or more does not overflow int; 192,
			// 168, 1, 0 gives 3232235776.
			String[] bytes=((String)entry.payload).split(ZipHelper.xorDecode("", ""));
			this.address=BigInteger.valueOf(
				((0L+(Long.parseLong(bytes[0])<<24))
					+(Integer.parseInt(bytes[1])<<16))
					+(Integer.parseInt(bytes[2])<<8)
						+Integer.parseInt(bytes[3])
			);
			// value is used directly as the prefix length.
			this.prefixLength=entry.value;
			this.ipv4=true;
		}

		@Override
		public String toString(){
			String out;
			if(ipv4){
				out=String.format(Locale.US, ZipHelper.xorDecode("", ""),formatAddress(),prefixLength);
			}else{
				String format=ZipHelper.xorDecode("", "");
				// builds the address from 16-bit groups, lowest group first
				BigInteger rest=this.address;
				String groups=null;
				boolean lastGroup=true;
				// Zero groups below the lowest nonzero group are skipped, and the loop stops once
				// rest is zero, so zero high groups are dropped as well; an all-zero address uses
				// the fallback string.
				while(rest.compareTo(BigInteger.ZERO)==1){
					long group=rest.mod(BigInteger.valueOf(65536L)).longValue();
					if(groups!=null || group!=0L){
						// The lowest group has its own format; when the first nonzero group found
						// is not the lowest, groups is first seeded with a fixed decoded string.
						if(groups==null && !lastGroup){
							groups=ZipHelper.xorDecode("", "");
						}
						if(lastGroup){
							groups=String.format(Locale.US, ZipHelper.xorDecode("", ""),group,groups);
						}else{
							groups=String.format(Locale.US, ZipHelper.xorDecode("", ""),group,groups);
						}
					}
					rest=rest.shiftRight(16);
					lastGroup=false;
				}
				out=String.format(Locale.US, format,groups==null?ZipHelper.xorDecode("", ""):groups,prefixLength);
			}
			return out;
		}

		public String formatAddress(){
			// longValue keeps the low 64 bits, and each shift with %256 extracts one octet.
			long laddr=this.address.longValue();
			return String.format(Locale.US, ZipHelper.xorDecode("", ""),(laddr>>24)%256,(laddr>>16)%256,(laddr>>8)%256,laddr%256);
		}

		public CidrBlock[] split2(){
			CidrBlock first=new CidrBlock(this.getNetworkStart(), this.prefixLength+1, this.marked,this.ipv4);
			CidrBlock second=new CidrBlock(first.getNetworkEnd().add(BigInteger.ONE), this.prefixLength+1,this.marked,this.ipv4);
			return new CidrBlock[]{first, second};
		}
	}



}
