/*
 * Holds twenty-six unrelated string slots, stringA to stringZ, behind plain getters and setters,
 * and tracks instances in a static counter. The constructor raises the counter and finalize lowers
 * it, so the counter reflects bags created minus bags finalized, which is not the same as bags
 * still reachable.
 */
package base;

public final class PropertyBag {
	/**
	 * Every slot starts null and none depends on another; the setters store whatever reference
	 * they are given, null included.
	 */
	private String stringA, stringB, stringC, stringD, stringE, stringF, stringG, stringH, stringI, stringJ;
	private String stringK, stringL, stringM, stringN, stringO, stringP, stringQ, stringR, stringS, stringT;
	private String stringU, stringV, stringW, stringX, stringY, stringZ;

	// instance counter
	private static int instanceCount = 0;

	/**
	 * Both counter accessors are private, so the count can be read or set only inside this class.
	 */
	private static int getInstanceCount()			{ return instanceCount; }
		/**
		 * Overwrites the running count outright rather than adjusting it.
		 */
		private static void setInstanceCount(int instanceCount){ PropertyBag.instanceCount = instanceCount; }

	// count created instances
	public PropertyBag(){
		// Every construction adds one to the single static counter shared by all instances.
		instanceCount++;
	}
	/**
	 * The garbage collector calls finalize at most once per object, at a time it chooses, and may
	 * never call it before exit, so the count can stay above the number of reachable bags.
	 */
	@Override
	protected final void finalize(){
		instanceCount--;
	}

	// string getters/setters
	public final String getStringA()			{ return stringA; }			public final void setStringA(String stringA){ this.stringA = stringA; }
	public final String getStringB()			{ return stringB; }			public final void setStringB(String stringB){ this.stringB = stringB; }
	public final String getStringC()			{ return stringC; }			public final void setStringC(String stringC){ this.stringC = stringC; }
	public final String getStringD()			{ return stringD; }			public final void setStringD(String stringD){ this.stringD = stringD; }
	public final String getStringE()			{ return stringE; }			public final void setStringE(String stringE){ this.stringE = stringE; }
	public final String getStringF()			{ return stringF; }			public final void setStringF(String stringF){ this.stringF = stringF; }
	public final String getStringG()			{ return stringG; }			public final void setStringG(String stringG){ this.stringG = stringG; }
	public final String getStringH()			{ return stringH; }			public final void setStringH(String stringH){ this.stringH = stringH; }
	public final String getStringI()			{ return stringI; }			public final void setStringI(String stringI){ this.stringI = stringI; }
	public final String getStringJ()			{ return stringJ; }			public final void setStringJ(String stringJ){ this.stringJ = stringJ; }
	public final String getStringK()			{ return stringK; }			public final void setStringK(String stringK){ this.stringK = stringK; }
	public final String getStringL()			{ return stringL; }			public final void setStringL(String stringL){ this.stringL = stringL; }
	public final String getStringM()			{ return stringM; }			public final void setStringM(String stringM){ this.stringM = stringM; }
	public final String getStringN()			{ return stringN; }			public final void setStringN(String stringN){ this.stringN = stringN; }
	public final String getStringO()			{ return stringO; }			public final void setStringO(String stringO){ this.stringO = stringO; }
	public final String getStringP()			{ return stringP; }			public final void setStringP(String stringP){ this.stringP = stringP; }
	public final String getStringQ()			{ return stringQ; }			public final void setStringQ(String stringQ){ this.stringQ = stringQ; }
	public final String getStringR()			{ return stringR; }			public final void setStringR(String stringR){ this.stringR = stringR; }
	public final String getStringS()			{ return stringS; }			public final void setStringS(String stringS){ this.stringS = stringS; }
	public final String getStringT()			{ return stringT; }			public final void setStringT(String stringT){ this.stringT = stringT; }
	public final String getStringU()			{ return stringU; }			public final void setStringU(String stringU){ this.stringU = stringU; }
	public final String getStringV()			{ return stringV; }			public final void setStringV(String stringV){ this.stringV = stringV; }
	public final String getStringW()			{ return stringW; }			public final void setStringW(String stringW){ this.stringW = stringW; }
	public final String getStringX()			{ return stringX; }			public final void setStringX(String stringX){ this.stringX = stringX; }
	public final String getStringY()			{ return stringY; }			public final void setStringY(String stringY){ this.stringY = stringY; }
	public final String getStringZ()			{ return stringZ; }			public final void setStringZ(String stringZ){ this.stringZ = stringZ; }
}
