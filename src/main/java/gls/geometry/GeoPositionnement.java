package gls.geometry;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.localisation.InfoTroncon;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.Tri;
import gls.outils.GLS;

import java.util.Vector;

/**
 * Localisation géographique d'un objet par rapport à un autre (troncon)
 */
public class GeoPositionnement {

	/** Point */
	private GeoPoint point;
	/** Point clic/recherché */
	private GeoPoint pointClic;
	/** Troncon */
	private InfoTroncon troncon;
	/** Distance par rapport au point de départ */
		
	private int distanceDebut;
	/** Distance par rapport au point de fin */
	private int distanceFin;
	/** Distance par rapport au point recherché */
	private double distanceProjection;
	/** Indice du point */
	private int indicePoint;
	
	/** points du début à cet objet */
	private GeoPoints pointsDebut; 
	/** points de cet objet à la fin */
	private GeoPoints pointsFin;
	
	private Object objet;
	
	private int indiceTri;
	
	private double distanceProjectionMaximum = Double.MAX_VALUE;
	
	
	/**
	 * Constructeur
	 */
	public GeoPositionnement() {

	}

	/**
	 * Constructeur
	 * 
	 * @param point le point où l'on se positionne
	 */
	public GeoPositionnement(GeoPoint point) {
		setPointClic(point);
	}

	/**
	 * Constructeur
	 * 
	 * @param point     le point où l'on se positionne
	 * @param elementAT les informations sur le tronçon sur lequel on se positionne
	 * @param carte     la couche du tronçon
	 */
	public GeoPositionnement(GeoPoint point, Enregistrement elementAT, ICouche carte) {
		repositionner(point, new InfoTroncon(elementAT, carte));
	}

	/**
	 * Constructeur
	 * 
	 * @param point   le point où l'on se positionne
	 * @param troncon le tronçon sur lequel on se positionne
	 */
	public GeoPositionnement(GeoPoint point, InfoTroncon troncon) {
		repositionner(point, troncon);
	}

	/**
	 * Constructeur
	 * 
	 * @param troncon le tronçon sur lequel on se positionne
	 * @param d       distance depuis le début du tronçon
	 */
	public GeoPositionnement(InfoTroncon troncon, double d) {
		repositionnerAtDistance(troncon, d);
	}

	/**
	 * Repositionner le point en cours sur le troncon en cours
	 */
	public void repositionner() {
		repositionner(point, troncon);
	}

	/**
	 * Repositionner le point en cours suivant le troncon en cours.
	 */
	public void repositionner(GeoPoint point) {
		repositionner(point, troncon);
	}

	public void repositionner(InfoTroncon troncon) {
		repositionner(pointClic, troncon);
	}
	
	/**
	 * Renvoie le département du point situé à une distance du début d'un tronçon
	 * @param t
	 * @param m
	 * @return
	 */
	public static int getDepartement(InfoTroncon t, double m){
			GeoPositionnement geo=new GeoPositionnement(t, m);
			return Recherche.getDepartementAtPoint(geo.getPoint());
			
	}
	

	public int getDepartement() {
		return Recherche.getDepartementAtPoint(point);
	}
	
	/**
	 * Repositionnement s'il est plus proche du troncon
	 * @param tri
	 */
	public  boolean repositionnerSiPlusProche(Tri tri)
    {
		
	  if(tri!=null && tri.getNbTroncons()>0){
		  boolean changer=false;
	      for(int i = 0; i < tri.getNbTroncons(); i++){
	    	  // The result reflects only the last tronçon checked, not whether any of them moved
	    	  // the position. The same is true of the Vector overload.
	    	  changer=repositionnerSiPlusProche(tri.getTronconSansException(i));
	   }
	    
	return changer;
	}
	return false;

  }

	/**
	 * Repositionnement s'il est plus proche des tronçons
	 * @param v
	 */
	public boolean repositionnerSiPlusProche(Vector<InfoTroncon> v){
		boolean b=false;
		if(!GLS.estVide(v))
			for(InfoTroncon t : v)
				b=repositionnerSiPlusProche(t);
		return b;
	}	
	
	
	
	/**
	 * Repositionnement s'il est plus proche
	 * @param troncon Troncon
	 */
	public boolean repositionnerSiPlusProche(InfoTroncon troncon) {
		if(pointClic!=null && troncon!=null)
			
			
		   {
			// A value of -1 marks an unprojected state. It is turned into MAX_VALUE so that any
			// real distance is smaller.
			if (distanceProjection == -1) 
			{
				distanceProjection = Double.MAX_VALUE;
			}
			
			GeoPoint pointTroncon = Geometry.getProjectionPointTroncon(troncon, this.pointClic);
			double distanceAuClic;
			
			distanceAuClic=pointTroncon.distance(this.pointClic);
			
			
			// A tronçon is kept only if it is closer than every earlier candidate and also below
			// the configured maximum. When the distances are equal, the first one seen stays.
			if (distanceAuClic < distanceProjectionMaximum  && distanceAuClic< distanceProjection)
		 {
				this.point = pointTroncon;
				this.distanceProjection = distanceAuClic;
				this.indicePoint = pointTroncon.tag_int;
				this.troncon = troncon;
				this.calculerDistance();
	               return true;
			}	
			
			
	
	}	
		return false;
	}
  


	/**
	 * Repositionnement à une distance du point de départ du troncon
	 * 
	 * @param troncon  Troncon de référence
	 * @param distance
	 */
	public void repositionnerAtDistance(InfoTroncon troncon, double distance) {
		// Distance 0 and the exact total length take the end-point paths. This avoids a projection
		// search at the extremities.
		if (troncon != null && distance>-1) {
			if (distance == 0) {
				repositionnerPremierPoint(troncon);
			} else if (distance == (double)troncon.getLongueur()) {
				repositionnerDernierPoint(troncon);
			} else {
				GeoPoint point = Geometry.rechercherPointDistance(troncon, distance);

				repositionner(point, troncon);
			}
		}
	}

	
	/**
	 * Repositionnement à une distance du troncon
	 *  
	 * @param distance
	 */		
	public void repositionnerAtDistance(double distance) {
		this.repositionnerAtDistance(troncon, distance);
	}

	/**
	 * Initialisation
	 */
	public void initialisationListePoints(){
		if(pointsDebut!=null) pointsDebut.clear();
		else pointsDebut = new GeoPoints();
		
		if(pointsFin!=null) pointsFin.clear();
		else pointsFin = new GeoPoints();
	}
	
	
	/**
	 * Initialisation
	 */
	public void initialiserPositionnement() {
		point = null;
		troncon = null;
		distanceDebut = -1;
		distanceFin = -1;
		indicePoint = -1;
		distanceProjection = Double.MAX_VALUE;
		
		pointsDebut = null;
		pointsFin = null;
	}

	public void initialiser() {
		this.initialiserPositionnement();
		this.pointClic = null;
	}

	public boolean estPositionne() {
		// A projection further than the maximum does not count as positioned, even when a point
		// and a tronçon are set.
		return (troncon != null && point != null && this.distanceProjection < this.distanceProjectionMaximum);
	}

	public boolean estProjetee() {
		return (troncon != null && distanceProjection != -1);
	}

	public boolean estVide() {
		return (!estPositionne());
	}

	public void calculerDistance() {
		if (troncon == null || point == null) { 
			distanceDebut = -1;
			distanceFin = -1;
		} else { 
			float abscisse[] = troncon.getX();
			float ordonnee[] = troncon.getY();
			
			 
			initialisationListePoints();
			
			// tag_int is the index of the segment start. pointsDebut gathers the vertices from 0
			// to tag_int, and pointsFin gathers the vertices from tag_int + 1 to the end.
			pointsDebut.ajouter(new GeoPoint(abscisse[point.tag_int], ordonnee[point.tag_int]));
			
			double distance=point.distance(abscisse[point.tag_int], ordonnee[point.tag_int]);
			
			for (int i = point.tag_int; i > 0; i--) {
				pointsDebut.ajouterAuDebut(new GeoPoint(abscisse[i - 1], ordonnee[i - 1]));
				distance = distance+GeoPoint.distance(abscisse[i], ordonnee[i], abscisse[i - 1], ordonnee[i - 1]);
			}
			// Truncated to an integer and capped at the tronçon length, so rounding cannot go past
			// the end.
			distanceDebut = (int) distance;
			
			if(distanceDebut>troncon.getLongueur()){
				distanceDebut=troncon.getLongueur();
			}
			
			pointsFin.ajouter(new GeoPoint(abscisse[point.tag_int + 1], ordonnee[point.tag_int + 1]));
			
			 distance=point.distance(abscisse[point.tag_int + 1], ordonnee[point.tag_int + 1]);
			
			for (int i = point.tag_int + 2; i < abscisse.length; i++) {
				pointsFin.ajouter(new GeoPoint(abscisse[i], ordonnee[i]));
				distance = distance+GeoPoint.distance(abscisse[i - 1], ordonnee[i - 1], abscisse[i], ordonnee[i]);
			}
			// If the two truncated parts add up exactly to the length, the computed remainder is
			// kept. Otherwise it is made the length minus distanceDebut, so that start plus end
			// always equals the length. Example: length 100, start 40, computed remainder 59.7
			// gives 60.
			distanceFin =(distanceDebut+(int)distance==troncon.getLongueur())?(int)distance:troncon.getLongueur()-distanceDebut;

		}
	}
	
	
	

	public void repositionner(GeoPoint point, InfoTroncon troncon) {
		if (troncon == null || point == null) {
			initialiser();
		} else {
			

			// Stores a copy of the clicked point, so later changes to the caller's object do not
			// move it.
			this.pointClic = new GeoPoint(point.getX(), point.getY());
			this.point = Geometry.getProjectionPointTroncon(troncon, point);
			this.distanceProjection = this.pointClic.distance(this.point);
			this.indicePoint = this.point.tag_int;
			this.troncon = troncon;
			this.calculerDistance();

		}
	}

	public void repositionnerPremierPoint(InfoTroncon troncon) {
		this.troncon = troncon;
		this.pointClic = this.point = troncon.getPremierPoint();
		this.distanceProjection = 0;
		this.indicePoint = 0;
		this.calculerDistance();
	}

	public void repositionnerDernierPoint(InfoTroncon troncon) {
		this.troncon = troncon;
		this.pointClic = this.point = troncon.getDernierPoint();
		this.distanceProjection = 0;
		this.indicePoint = troncon.getNbPoints() - 1;
		// tag_int is set to the index of the last segment (nbPoints - 2), because calculerDistance
		// reads point tag_int + 1. If it were left at the last point, that index would run past
		// the array.
		this.point.tag_int = this.indicePoint - 1;
		this.calculerDistance();
	}

	public void inverser(boolean inverse) {
		if (troncon != null && troncon.estInverse() != inverse) {
			troncon.setInverse(inverse);
		}
		repositionner();

	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public void setIndicePoint(int indicePoint) {
		this.indicePoint = indicePoint;
	}

	public void setTroncon(InfoTroncon troncon) {
		this.troncon = troncon;
	}

	public void setDistanceDebut(double d) {
		distanceDebut = (int) d;
	}

	public void setDistanceFin(double d) {
		distanceFin = (int) d;
	}

	public GeoPoint getPoint() {
		return point;
	}
	
	public int getIndicePoint() {
		return indicePoint;
	}

	public InfoTroncon getTroncon() {
		return troncon;
	}

	public int getDistanceDebut() {
		return distanceDebut;
	}

	public int getDistanceFin() {
		return distanceFin;
	}

	
	/**
	 * For an inverted tronçon, the start and end distances swap. This returns -1 when nothing is
	 * positioned.
	 */
	public int getDistanceDebutReelle() {
		if(this.estPositionne()){
		 if(troncon.estInverse()){
			return distanceFin;
		}else{
			return distanceDebut;
		}
	  }
	return -1;
	  
	}

	public int getDistanceFinReelle() {
		if(this.estPositionne()){
			 if(troncon.estInverse()){
				return distanceDebut;
			}else{
				return distanceFin;
			}
		  }
		return -1;
	}		
	
	public int getLongueur() {
		if (troncon != null && !troncon.estNull()) {
			return troncon.getLongueur();
		} else {
			return -1;
		}
	}

	public void setPointClic(GeoPoint point) {
		this.pointClic = point;
		if (troncon != null) {
			this.repositionner(point);
		} else {
			// With no tronçon yet, MAX_VALUE makes the first repositionnerSiPlusProche call accept
			// any candidate.
			this.distanceProjection = Double.MAX_VALUE;
		}
	}

	public void setDistanceProjection(double distanceProjection) {
		this.distanceProjection = distanceProjection;
	}

	public GeoPoint getPointClic() {
		return pointClic;
	}

	public double getDistanceProjection() {
		return distanceProjection;
	}

	@Override
	public String toString() {
		return "("+(distanceDebut)+" -- "+point+" -- "+(distanceFin)+") "+((troncon!=null) ? troncon.getIdgdf()+"("+troncon.estInverse()+" - "+troncon.getDF()+")" +" -- "+troncon.getAbscisseMinimum()+" <--> "+troncon.getAbscisseMaximum() : "t null");
	}

	public GeoPoints getPointsDebut() {
		return pointsDebut;
	}

	public void setPointsDebut(GeoPoints pointsDebut) {
		this.pointsDebut = pointsDebut;
	}

	public GeoPoints getPointsFin() {
		return pointsFin;
	}

	public void setPointsFin(GeoPoints pointsFin) {
		this.pointsFin = pointsFin;
	}

	public Object getObjet() {
		return objet;
	}

	public void setObjet(Object objet) {
		this.objet = objet;
	}

	public double getDistanceProjectionMaximum() {
		return distanceProjectionMaximum;
	}

	public void setDistanceProjectionMaximum(double distanceProjectionMaximum) {
		this.distanceProjectionMaximum = distanceProjectionMaximum;
	}

	public int getIndiceTri() {
		return indiceTri;
	}

	public void setIndiceTri(int indiceTri) {
		this.indiceTri = indiceTri;
	}
	
	
}
