/*
 * Realm model for one defect entry, keyed by a random UUID string that each constructor assigns.
 * It points to an owner only through the associatedObjectType and associatedObjectId values, not
 * through a Realm link. Apart from plain getters and setters, getSpanishName maps the stored
 * English name to a Spanish label through a fixed table.
 */
package com.brirario.eldlogapi.model.DVIR;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Defect extends RealmObject {
	/**
	 * Primary key: Realm stores at most one Defect per uuid value.
	 */
	@PrimaryKey
	private String uuid;
	/**
	 * associatedObjectType and associatedObjectId together identify the owner; nothing in this
	 * class checks that such an owner exists.
	 */
	private int associatedObjectId;
	private String associatedObjectType;
	private String category;
	private String name;
	private String severity;
	private boolean isActive;

	/**
	 * Realm needs a public no-argument constructor to build instances; this one still assigns a
	 * fresh random UUID, while category, name and severity start out null and isActive starts
	 * false.
	 */
	public Defect() {
		uuid = UUID.randomUUID().toString();
	}

	/**
	 * severity is not among the arguments and stays null until setSeverity is called.
	 */
	public Defect(String associatedObjectType, int associatedObjectId, String category, String name) {
		uuid = UUID.randomUUID().toString();
		this.associatedObjectType = associatedObjectType;
		this.associatedObjectId = associatedObjectId;
		this.category = category;
		this.name = name;
		isActive = false;
	}

	/**
	 * Returns the Spanish label for a name that exactly matches one of the English cases, with
	 * case and punctuation counted. For example, "Brake Hose" gives "Manguera de freno", while
	 * "brake hose" falls to the default. A null name makes the String switch throw
	 * NullPointerException, so name must be set before this is called.
	 */
	public String getSpanishName() {
		String spanishName;
		switch (name) {
			case "Parking Brake System":
				spanishName = "Sistema de frenos de estacionamiento";
				break;
			case "Brake Drums or Rotors":
				spanishName = "Tambores de freno o rotores";
				break;
			case "Brake Hose":
				spanishName = "Manguera de freno";
				break;
			case "Brake Tubing":
				spanishName = "Tubo de freno";
				break;
			case "Low Pressure Warning Device":
				// Accented letters in these labels are written as Unicode escapes.
				spanishName = "Dispositivo de advertencia de baja presi\u00f3n";
				break;
			case "Tractor Protection Valve":
				spanishName = "V\u00e1lvula de protecci\u00f3n del tractor";
				break;
			case "Air Compressor":
				spanishName = "Compresor de aire";
				break;
			case "Electric Brakes":
				spanishName = "Frenos el\u00e9ctricos";
				break;
			case "Hydraulic Brakes":
				spanishName = "Frenos hidr\u00e1ulicos";
				break;
			case "Vacuum Systems":
				spanishName = "Sistemas de vac\u00edo";
				break;
			case "Anti-lock brake System":
				spanishName = "Sistema de frenos antitrabas (ABS)";
				break;
			case "Automatic Brake Adjusters":
				spanishName = "Ajustadores de frenos autom\u00e1ticos";
				break;
			case "Fifth Wheels":
				spanishName = "Dispositivo de enganche (Fifth Wheels)";
				break;
			case "Pintle Hooks":
				spanishName = "Perno de enganche (Pintle Hooks)";
				break;
			case "Drawbar/Towbar Eye":
				spanishName = "Leng\u00fceta de enganche (Drawbar)";
				break;
			case "Drawbar/Towbar Tongue":
				spanishName = "Barra de remolque (Drawbar)";
				break;
			case "Safety Devices":
				spanishName = "Dispositivos de seguridad";
				break;
			case "Saddle-Mounts":
				spanishName = "Montura de enganche (Saddle-Mounts)";
				break;
			case "Exhaust system leaking forward/directly below the driver":
				spanishName = "Sistema de escape con fugas hacia delante o debajo del conductor";
				break;
			case "Bus exhaust system leaking/discharging in violation":
				spanishName = "Tubo de escape con fugas o descargas en violaci\u00f3n";
				break;
			case "Exhaust system likely to burn, char, or damage electrical":
				spanishName = "El sistema de escape podr\u00eda dar\u00f1arse, quemarse o sufrir desperfectos el\u00e9ctricos";
				break;
			case "Visible leak":
				spanishName = "Fuga visible";
				break;
			case "Fuel tank filler cap missing":
				spanishName = "La tapa del tanque de combustible est\u00e1 perdida";
				break;
			case "Fuel tank securely attached":
				spanishName = "Tanque de combustible est\u00e1 sujeto de forma segura";
				break;
			case "All lighting devices and reflectors required by Part 393":
				spanishName = "Dispositivos de iluminaci\u00f3n y reflectores requeridos por la Parte 393 (Part 393)";
				break;
			case "Part(s) of trip or condition of loading":
				spanishName = "Parte/s del viaje o condici\u00f3n de la carga";
				break;
			case "Protection against shifting cargo":
				spanishName = "Protecci\u00f3n contra el desplazamiento de la carga.";
				break;
			case "Container securement devices on intermodal equipment":
				spanishName = "Dispositivos para sujetar contenedores en equipos intermodales.";
				break;
			case "Steering Wheel Free Play":
				spanishName = "Holgura excesiva en la direcci\u00f3n del volante";
				break;
			case "Steering Column":
				spanishName = "Columna de direcci\u00f3n";
				break;
			case "Front Axle, Beam and All Steering Components other":
				spanishName = "Eje delantero, viga y todos los componentes de direcci\u00f3n";
				break;
			case "Steering Gear Box":
				spanishName = "Caja de direcci\u00f3n (Steering Gear Box)";
				break;
			case "Pitman Arm":
				spanishName = "Brazo Pitman";
				break;
			case "Power Steering":
				spanishName = "Direcci\u00f3n hidr\u00e1ulica";
				break;
			case "Ball and Socket Joints":
				spanishName = "Articulaci\u00f3n esf\u00e9rica (Ball and Socket Joints)";
				break;
			case "Tie Rods and Drag Lins":
				spanishName = "Bielas de amarre y l\u00edneas de arrastre";
				break;
			case "Nuts":
				spanishName = "Tuercas";
				break;
			case "Steering System":
				spanishName = "Sistema de Direcci\u00f3n";
				break;
			case "Any U-bolt(s), spring hanger(s), or other axle positioning":
				spanishName = "Alg\u00fan perno en U, suspensi\u00f3n de resorte u otra posici\u00f3n del eje";
				break;
			case "Spring Assembly":
				spanishName = "Montaje de resorte metalico";
				break;
			case "Torque, Radius or Tracking Components":
				spanishName = "Torque, radio o componentes de seguimiento";
				break;
			case "Frame Members":
				spanishName = "Componentes del chasis";
				break;
			case "Tire and Wheel Clearance":
				spanishName = "Juego de neum\u00e1ticos y ruedas";
				break;
			case "Adjustable Axle Assemblies (Sliding Subframes)":
				spanishName = "Conjunto de ejes ajustables (Sliding Subframes)";
				break;
			case "Tires on any steering axle of a power unit":
				spanishName = "Neum\u00e1ticos en funcionamiento de la unidad con motor";
				break;
			case "All other tires":
				spanishName = "El resto de los neum\u00e1ticos";
				break;
			case "Installation of speed restricted tires":
				spanishName = "Instalaci\u00f3n de neum\u00e1ticos reductores de velocidad";
				break;
			case "Lock or Slide Ring":
				spanishName = "Anillo de bloqueo o deslizante";
				break;
			case "Wheels and Rims":
				spanishName = "Ruedas y rines";
				break;
			case "Fasteners":
				spanishName = "Sujetadores";
				break;
			case "Welds":
				spanishName = "Soldaduras";
				break;
			case "Any power unit that has an inoperative wiper/damaged":
				spanishName = "Unidad con motor tiene alg\u00fan limpiaparabrisas inoperante/da\u00f1ado";
				break;
			case "Any passenger seat that is not securely fastened":
				spanishName = "Alg\u00fan asiento de pasajero no est\u00e1 correctamente sujeto";
				break;
			case "List any other condition(s) which may prevent safe operation of this trip":
				spanishName = "Liste alguna otra condici\u00f3n que prevenga la realizaci\u00f3n del viaje en forma segura";
				break;
			// Any name not in the table is returned as stored, so the result is non-null whenever
			// name is set.
			default:
				spanishName = name;
				break;
		}

		return spanishName;
	}

	public String getAssociatedObjectType() {
		return associatedObjectType;
	}

	public void setAssociatedObjectType(String associatedObjectType) {
		this.associatedObjectType = associatedObjectType;
	}

	public int getAssociatedObjectId() {
		return associatedObjectId;
	}

	public void setAssociatedObjectId(int associatedObjectId) {
		this.associatedObjectId = associatedObjectId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSeverity() {
		return severity;
	}

	/**
	 * Severity is a free-form string; no values are checked here.
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}
}
